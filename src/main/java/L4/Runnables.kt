package L4

import android.util.Log
import b3.UiController
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.jaltevo.fluidart.MainActivity
import com.jaltevo.fluidart.R

/** The odd menu entry: the promo of one of the three apps, taking turns by index. */
class MenuAction(val index: Int, val activity: MainActivity) : () -> Unit {
    override fun invoke() = when (index / 2 % 3) {
        0 -> activity.qara()
        1 -> activity.cosmos()
        else -> activity.mung()
    }
}

/** Shows the recording state in the settings panel. */
class RecordingRunnable(val ui: UiController, val isRecording: Boolean) : Runnable {
    override fun run() = ui.overlayPanel.showRecording(isRecording)
}

/** Loads the interstitial into the activity; adLoading is cleared on either outcome. */
class AdLoadRunnable(val activity: MainActivity, val request: AdRequest) : Runnable {
    override fun run() {
        InterstitialAd.load(activity, activity.getString(R.string.ad_unit_admob_id), request,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    activity.interstitialAd = ad
                    activity.adLoading = false
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    Log.e("Ads", "Ad failed to load: ${error.message}")
                    activity.adLoading = false
                }
            })
    }
}

/** A consent form that fails to load is logged. */
class ConsentCallback : UserMessagingPlatform.OnConsentFormLoadFailureListener {
    override fun onConsentFormLoadFailure(error: FormError) {
        Log.e("Consent", "Consent form failed to load: ${error.message}")
    }
}
