/*
 * Casts both elements to GlyphInferResultItem and lets compareValues return negative, zero or
 * positive from their match_pt values.
 */
package jp.norrilor.datdevelopment.glyphhacker

import java.util.Comparator

/**
 * Orders GlyphInferResultItem values by match_pt, ascending; any other element type throws
 * ClassCastException.
 */
class InferResultMatchPtComparator1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as GlyphDataManager.GlyphInferResultItem).match_pt, (b as GlyphDataManager.GlyphInferResultItem).match_pt)
}
