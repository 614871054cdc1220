/*
 * Gathers the texts for the store-link and promo dialogs and shows those dialogs. StoreLinks
 * resolves its labels through its context; AppTitle keeps a description resource per promoted app
 * and resolves it through a StoreLinks. StoreLinkAction takes finished strings and a URL, and each
 * run builds and shows a new alert dialog.
 */
package b3

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jaltevo.fluidart.R

/** The store-link dialogs' texts and button labels, from string resources. */
class StoreLinks private constructor(private val context: Context) {
    /**
     * Each label is resolved once, when the object is built, from the context's resources at that
     * moment.
     */
    val openButton = text(R.string.open_button)
    val laterButton = text(R.string.later_button)
    val moreAppsTitle = text(R.string.more_apps_title)
    val moreAppsMessage = text(R.string.more_apps_message)
    val reviewMessage = text(R.string.review_message)
    val rateButton = text(R.string.rate_button)
    val youtubeTitle = text(R.string.youtube_title)
    val youtubeMessage = text(R.string.youtube_message)
    val subscribeButton = text(R.string.subscribe_button)
    val oddMenuLabel = text(R.string.odd_menu_label)
    val evenMenuLabel = text(R.string.even_menu_label)

    fun text(id: Int): String = context.getString(id)
    /**
     * Formats the promo_title resource with name as its argument; reviewTitle does the same with
     * label and review_title.
     */
    fun promoTitle(name: String): String = context.getString(R.string.promo_title, name)
    fun reviewTitle(label: String): String = context.getString(R.string.review_title, label)

    companion object {
        fun of(context: Context) = StoreLinks(context)
    }
}

/** The apps that the promo dialogs show. */
enum class AppTitle(private val descriptionId: Int) {
    QARA(R.string.qara_description),
    COSMOS(R.string.cosmos_description),
    MUNG(R.string.mung_description);

    fun description(links: StoreLinks) = links.text(descriptionId)
}

/** A dialog whose positive button opens url and whose negative button closes it. */
class StoreLinkAction(
    val activity: Activity, val title: String, val text: String,
    val positive: String, val negative: String, val url: String,
) : Runnable {
    /**
     * The positive button hands the parsed url to the system as an ACTION_VIEW intent; the
     * negative button only dismisses, so nothing is started.
     */
    override fun run() {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(positive) { _, _ -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            .setNegativeButton(negative) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
