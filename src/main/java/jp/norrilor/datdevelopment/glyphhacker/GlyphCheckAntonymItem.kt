/*
 * Pairs an upper and a lower GlyphCheckItem for one two-glyph row.
 */
package jp.norrilor.datdevelopment.glyphhacker

class GlyphCheckAntonymItem(val glyphup: GlyphCheckItem, val glyphdown: GlyphCheckItem)
