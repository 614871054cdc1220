/*
 * Shows each loaded consent form over the stored activity and logs, under the Consent tag, any
 * non-null error the form reports when it closes.
 */
package V

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.UserMessagingPlatform

/** Shows a loaded consent form. */
class ConsentFormListener(val activity: Activity) : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        form.show(activity) { error -> if (error != null) Log.e("Consent", "Consent form: ${error.message}") }
    }
}
