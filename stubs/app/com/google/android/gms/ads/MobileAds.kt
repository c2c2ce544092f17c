// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves.
// It serves no ad: only the members this app calls, doing nothing beyond answering.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    /** There is nothing to set up: the listener is told at once that initialisation is complete. */
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Answered before initialize returns; the real SDK calls back later.
        listener.onInitializationComplete(InitializationStatus())
    }
}
