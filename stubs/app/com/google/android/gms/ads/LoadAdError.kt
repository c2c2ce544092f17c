// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves.
// It serves no ad.
package com.google.android.gms.ads

/** The error every load answers with. */
class LoadAdError(val code: Int, val message: String)
