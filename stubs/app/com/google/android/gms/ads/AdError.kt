// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves.
// It serves no ad, so no error of this kind is ever made.
package com.google.android.gms.ads

/** Why an ad could not be shown. */
class AdError(val code: Int, val message: String)
