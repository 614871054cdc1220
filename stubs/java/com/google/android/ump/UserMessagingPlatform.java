package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for Google's User Messaging Platform (the consent service is not rebuilt here): a
 * requested consent form loads at once.
 */
public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        success.onConsentFormLoadSuccess(new ConsentForm());
    }
}
