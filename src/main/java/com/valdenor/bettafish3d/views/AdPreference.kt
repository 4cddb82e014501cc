/*
 * Shows a banner ad as a row in a preference screen. Construction sets the ad layout. The first
 * bind creates an AdView in that layout's container and sets its unit id, then a task posted to
 * the main looper picks an anchored adaptive size from the container width and loads a request.
 * The adView field makes this happen once per instance, so later binds return early.
 */
package com.valdenor.bettafish3d.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.valdenor.bettafish3d.free.R
import utils.toDp

class AdPreference @JvmOverloads constructor (
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes)
{
    companion object {
        private fun updateAdSize(preference: AdPreference, adViewContainer: ViewGroup) {
            // The size is set before loadAd, since a banner needs its size before it loads; the
            // container width goes through toDp first.
            preference.adView?.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(adViewContainer.context, adViewContainer.width.toDp(adViewContainer.context))
            preference.adView?.loadAd(AdRequest.Builder().build())
        }
    }

    private var adView: AdView? = null

    init {
        initLayout(context, attrs, defStyleAttr, defStyleRes)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        if (adView != null) return
        // Throws if the layout lacks rl_ad_container.
        val adViewContainer = holder.findViewById(R.id.rl_ad_container) as ViewGroup
        adView = AdView(adViewContainer.context)
        adViewContainer.addView(adView)
        adView?.adUnitId = adViewContainer.context.getString(R.string.ad_unit_id)
        // The container width is only known after layout
        Handler(Looper.getMainLooper()).post { updateAdSize(this, adViewContainer) }
    }

    private fun initLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Only the layout resource is set; the attribute arguments are not read.
        layoutResource = R.layout.ad_layout
    }
}
