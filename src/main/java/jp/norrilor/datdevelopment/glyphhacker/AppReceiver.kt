/*
 * Registers a broadcast receiver with the platform call that fits the running API level.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/**
 * Registers a receiver for the app's own broadcasts. From API 33 it is not exported, so other
 * apps cannot reach it; androidx.core 1.6.0 has no ContextCompat form of this.
 */
fun Context.registerAppReceiver(receiver: BroadcastReceiver?, filter: IntentFilter) {
    // Older releases have no RECEIVER_NOT_EXPORTED flag, so the two-argument call is used there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    else registerReceiver(receiver, filter)
}
