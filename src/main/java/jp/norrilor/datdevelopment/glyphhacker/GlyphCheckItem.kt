/*
 * Holds a glyph's asset path rid, glyphno, three display texts and atr.
 */
package jp.norrilor.datdevelopment.glyphhacker

class GlyphCheckItem(val rid: String, val glyphno: Int,val glyphtext1: String, val glyphtext2: String, val glyphtext3: String, val atr: Int)
