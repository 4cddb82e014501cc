package app.license

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.valdenor.bettafish3d.free.R

/**
 * Opens the store pages and the social links. The paid app's id is this one without ".free".
 */
class SocialLinks(private val context: Context) {
    private val appId = context.packageName
    private val paidAppId = appId.removeSuffix(".free")

    fun buyFullApp() = open(storePage(paidAppId))

    fun showMoreApps() = open(context.getString(R.string.more_apps_link))

    fun rateUs() = open(storePage(appId))

    fun share() {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, storePage(appId)))
        context.startActivity(Intent.createChooser(send, context.getString(R.string.share)))
    }

    fun facebook() = open(context.getString(R.string.facebook_link))

    fun twitter() = open(context.getString(R.string.twitter_link))

    fun privacyPolicy() = open(context.getString(R.string.privacy_policy_link))

    fun openBuyLink() = buyFullApp()

    /**
     * The licence is got again from the paid app's store page.
     */
    fun openRetryLink() = buyFullApp()

    private fun storePage(id: String) = context.getString(R.string.store_page_link, id)

    private fun open(link: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
}
