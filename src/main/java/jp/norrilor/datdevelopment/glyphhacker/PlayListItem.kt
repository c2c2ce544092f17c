/*
 * Holds one playlist entry; the adapter uses rid as the thumbnail's asset path.
 */
package jp.norrilor.datdevelopment.glyphhacker

class PlayListItem(val imgno:Int, val rid:String, val summary:String,
                   val title:String, val url:String,val vid: String)
