package com.jaltevo.fluidartfree;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The fluid view. Its drawing stands in for the native fluid renderer, which is not part of this
 * project: each frame is cleared to one plain colour. The renderer settings and the touch state
 * are kept in static fields for that renderer.
 */
public class GL2JNIView extends GLSurfaceView {
    static final float[] touchX = new float[10];
    static final float[] touchY = new float[10];
    static int touchCount;
    static boolean touching;
    static boolean moving;

    public GL2JNIView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer());
    }

    public static void TouchMoveNumber(float x, float y, int i, int count) {
        touchX[i] = x;
        touchY[i] = y;
        touchCount = count;
    }

    public static void TouchDown() {
        touching = true;
        moving = false;
    }

    public static void TouchMove() {
        moving = true;
    }

    public static void TouchUp() {
        touching = false;
        moving = false;
    }

    public static class Renderer implements GLSurfaceView.Renderer {
        public static int number;
        public static float tail;
        public static float thick;
        public static int colors;
        public static boolean lock;

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.05f, 0.04f, 0.08f, 1f);
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}
