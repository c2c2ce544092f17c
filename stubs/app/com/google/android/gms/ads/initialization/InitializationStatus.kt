// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves.
// It serves no ad.
package com.google.android.gms.ads.initialization

/** What MobileAds.initialize hands its listener. The app reads nothing from it. */
class InitializationStatus
