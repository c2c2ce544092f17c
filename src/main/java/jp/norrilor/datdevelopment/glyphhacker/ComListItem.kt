/*
 * Holds one row of the passcode list: the text, an optional input time and a lock flag.
 */
package jp.norrilor.datdevelopment.glyphhacker

import java.util.Date

class ComListItem (
    val passcode:String,
    val input_date: Date?,
    var flgLock: Int
)
