/*
 * A singleton zero-argument function object; calling it has no effect.
 */
package jp.norrilor.datdevelopment.glyphhacker

// 何もしないコールバック
internal object ComSequenceAdapterCallback : () -> Unit {

    override fun invoke() {}

}
