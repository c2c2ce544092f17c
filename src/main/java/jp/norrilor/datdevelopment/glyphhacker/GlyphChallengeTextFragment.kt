package jp.norrilor.datdevelopment.glyphhacker

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * Keys for the fragment argument Bundle, visible only in this file.
 */
private const val ARG_PARAM2 = "param2"
