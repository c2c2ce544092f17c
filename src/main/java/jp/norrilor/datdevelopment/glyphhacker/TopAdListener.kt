package jp.norrilor.datdevelopment.glyphhacker

import com.google.android.gms.ads.AdListener

/**
 * Listener of PasscodeListActivity's top banner. The screen does not change with the banner's
 * state, so nothing is overridden.
 */
class TopAdListener : AdListener()
