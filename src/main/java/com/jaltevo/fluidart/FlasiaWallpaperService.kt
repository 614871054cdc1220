package com.jaltevo.fluidart

import android.graphics.Color
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder

/**
 * The live wallpaper. Its drawing stands in for the native fluid renderer, which is not part of
 * this project: each visible frame is one plain colour.
 */
class FlasiaWallpaperService : WallpaperService() {
    override fun onCreateEngine(): Engine = FrameEngine()

    inner class FrameEngine : Engine() {
        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = draw(holder)

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) draw(surfaceHolder)
        }

        private fun draw(holder: SurfaceHolder) {
            val canvas = holder.lockCanvas() ?: return
            canvas.drawColor(Color.rgb(12, 11, 19))
            holder.unlockCanvasAndPost(canvas)
        }
    }
}
