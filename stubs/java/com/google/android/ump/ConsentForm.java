package com.google.android.ump;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the User Messaging Platform's ConsentForm (the consent service is not rebuilt
 * here): show logs and reports the form dismissed without an error.
 */
public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        Log.i("Consent", "consent form shown");
        listener.onConsentFormDismissed(null);
    }
}
