/*
 * Orders GlyphSequenceItem objects by time, smallest first, through compareValues.
 */
package jp.norrilor.datdevelopment.glyphhacker

class SequenceTimeComparator1 : Comparator<GlyphSequenceItem> {
    override fun compare(o1: GlyphSequenceItem, o2: GlyphSequenceItem): Int = compareValues(o1.time, o2.time)
}
