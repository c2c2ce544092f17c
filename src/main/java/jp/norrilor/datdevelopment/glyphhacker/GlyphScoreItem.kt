/*
 * Holds one answered question: its glyph asset path, its text, and a result in which nonzero means
 * correct.
 */
package jp.norrilor.datdevelopment.glyphhacker

class GlyphScoreItem(val glyphrid:String, val glyphtext:String, val result:Int)
