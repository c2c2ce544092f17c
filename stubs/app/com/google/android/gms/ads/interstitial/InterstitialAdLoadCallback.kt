// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves.
// It serves no ad: only onAdFailedToLoad is ever called.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
