// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves.
// It serves no ad: the banner is an empty view.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A banner slot, inflatable from a layout. It shows nothing. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Only stored; the real AdView calls its listener as loads succeed or fail.
     */
    var adListener: AdListener? = null

    /** No ad is fetched, and the app's listeners wait for no answer. */
    fun loadAd(adRequest: AdRequest) {
    }
}
