/*
 * Holds one past quiz result: its date, which may be null, and its correct and total counts.
 */
package jp.norrilor.datdevelopment.glyphhacker

import java.util.Date

class GlyphResultItem(var challenge_date: Date?, var number_correct:Int, var number_question:Int)
