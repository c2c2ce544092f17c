/*
 * Plain data holder for one sequence row. Each glyph path is an asset path, and an empty string
 * means no glyph. Only time is mutable.
 */
package jp.norrilor.datdevelopment.glyphhacker

class GlyphSequenceItem (listno: Int, glyphsequence: String, glyph1rid: String, glyph2rid: String, glyph3rid: String, glyph4rid: String, glyph5rid: String, time: Int) {

    val listno = listno
    val glyphsequence = glyphsequence
    val glyph1rid = glyph1rid
    val glyph2rid = glyph2rid
    val glyph3rid = glyph3rid
    val glyph4rid = glyph4rid
    val glyph5rid = glyph5rid
    var time = time
}
