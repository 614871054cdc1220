package Y2

import b3.UiController
import com.jaltevo.fluidart.MainActivity
import com.google.android.gms.ads.interstitial.InterstitialAd

/** 2 creates the UiController, 1 is the YouTube menu entry, 0 the even menu entry. */
class ActivityCallbacks(val activity: MainActivity, val id: Int) : () -> Any {
    override fun invoke(): Any = when (id) {
        2 -> UiController(activity)
        1 -> activity.youtube()
        else -> activity.sunglabapps()
    }
}

/** The deferred ad set-up: consent first, then the first interstitial request. */
class DelayedAdInit(val activity: MainActivity) : Runnable {
    override fun run() {
        activity.loadAndShowConsentForm()
        activity.loadAd()
    }
}

/** Each cycle of 25 touches requests an ad at touch 10 and shows the loaded one at touch 24. */
class MediaRunnable(val activity: MainActivity, val number: Int) : Runnable {
    override fun run() {
        if (number % 25 == 10) activity.loadAd()
        if (number % 25 == 24) {
            val ad: InterstitialAd = activity.interstitialAd ?: return
            activity.interstitialAd = null
            ad.show(activity)
        }
    }
}
