// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves.
// It serves no ad, so these callbacks are never called.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}
