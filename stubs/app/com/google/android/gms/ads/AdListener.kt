// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves.
// It serves no ad.
package com.google.android.gms.ads

/** Base of the banner listeners. The app's listeners override nothing, and AdView never calls them. */
abstract class AdListener
