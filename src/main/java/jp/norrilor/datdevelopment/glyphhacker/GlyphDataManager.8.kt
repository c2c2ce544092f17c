package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import java.util.ArrayList

// Keeps the glyph sequence lists: loads them from shared preferences, returns a sequence list
// by number, and stores a sequence, either by counting an existing entry or by adding a new one.
class GlyphDataManager : Application() {

    /**
     * List N holds entries whose sequence resolves to at most N glyph ids. Each list must be
     * assigned before getInitSequenceList runs, because calling clear() on an unassigned lateinit
     * property throws.
     */
    private lateinit var mGlyphSequence1List: ArrayList<GlyphSequenceItem>
    private lateinit var mGlyphSequence2List: ArrayList<GlyphSequenceItem>
    private lateinit var mGlyphSequence3List: ArrayList<GlyphSequenceItem>
    private lateinit var mGlyphSequence4List: ArrayList<GlyphSequenceItem>
    private lateinit var mGlyphSequence5List: ArrayList<GlyphSequenceItem>
    /**
     * Stored sequences hold 1-based positions into this list, so it must be filled before
     * sequences are loaded or stored.
     */
    private lateinit var mGlyphList: ArrayList<GlyphCheckItem>

    /**
     * Holds the count read from "sequenceN_num". setSequenceList uses it as the id of the next new
     * item and then increments it.
     */
    private var mGlyphSequence1ListNo: Int = 0
    private var mGlyphSequence2ListNo: Int = 0
    private var mGlyphSequence3ListNo: Int = 0
    private var mGlyphSequence4ListNo: Int = 0
    private var mGlyphSequence5ListNo: Int = 0

    /**
     * Rebuilds all five lists from preferences. For list N, "sequenceN_num" gives the count, and
     * entries sit under 1-based keys "sequenceN_sequence"+k and "sequenceN_time"+k for k in
     * 1..count.
     */
    fun getInitSequenceList() {

        // This must be the same preferences file that setSequenceList writes to.
        val sharedPreferences: SharedPreferences =
            getSharedPreferences("GlyphHackerListSequence", Context.MODE_PRIVATE)

        mGlyphSequence1List.clear()
        mGlyphSequence1ListNo = sharedPreferences.getInt("sequence1_num", 0)
        // Together these tests just mean count >= 1, so a zero or negative count leaves the list
        // empty.
        if ((mGlyphSequence1ListNo != 0) && (1 <= mGlyphSequence1ListNo)) {
            for (couent in 1..mGlyphSequence1ListNo) {
                // A missing key yields "", and parseInt("") below throws NumberFormatException.
                val glyphsequence: String =
                    sharedPreferences.getString("sequence1_sequence" + couent, "")!!
                // A missing time counts as 1, the same value a new entry starts with.
                val time: Int = sharedPreferences.getInt("sequence1_time" + couent, 1)

                // 表示用ID取得
                val recKey: Int = Integer.parseInt(glyphsequence) - 1
                // Turns a stored 1-based position into an index, e.g. "5" reads mGlyphList[4]. A
                // position past the end of mGlyphList throws IndexOutOfBoundsException.
                val glyphid: String = mGlyphList[recKey].rid

                // The id is couent - 1, so each item's id equals its list position and is one less
                // than its preference key.
                val recSeq = GlyphSequenceItem(
                    couent - 1, glyphsequence, glyphid, "", "", "", "", time
                )
                mGlyphSequence1List.add(recSeq)
            }
        }

        mGlyphSequence2List.clear()
        mGlyphSequence2ListNo = sharedPreferences.getInt("sequence2_num", 0)
        if ((mGlyphSequence2ListNo != 0) && (1 <= mGlyphSequence2ListNo)) {
            for (couent in 1..mGlyphSequence2ListNo) {
                val glyphsequence: String =
                    sharedPreferences.getString("sequence2_sequence" + couent, "")!!
                val time: Int = sharedPreferences.getInt("sequence2_time" + couent, 1)

                // 表示用ID取得
                var strID1 = ""
                var strID2 = ""

                var no = 0
                var recKey: Int
                // Each comma-separated part is a 1-based position. For example, "3,12" gives the
                // rids of mGlyphList[2] and mGlyphList[11]. Extra parts are still parsed, so they
                // must be numeric, but they are dropped. Missing parts leave "".
                for (strId in glyphsequence.split(",")) {
                    recKey = Integer.parseInt(strId) - 1
                    when (no) {
                        0 -> strID1 = mGlyphList[recKey].rid
                        1 -> strID2 = mGlyphList[recKey].rid
                    }
                    no += 1
                }

                val recSeq = GlyphSequenceItem(
                    couent - 1, glyphsequence, strID1, strID2, "", "", "", time
                )
                mGlyphSequence2List.add(recSeq)
            }
        }

        mGlyphSequence3List.clear()
        mGlyphSequence3ListNo = sharedPreferences.getInt("sequence3_num", 0)
        if ((mGlyphSequence3ListNo != 0) && (1 <= mGlyphSequence3ListNo)) {
            for (couent in 1..mGlyphSequence3ListNo) {
                val glyphsequence: String =
                    sharedPreferences.getString("sequence3_sequence" + couent, "")!!
                val time: Int = sharedPreferences.getInt("sequence3_time" + couent, 1)

                // 表示用ID取得
                var strID1 = ""
                var strID2 = ""
                var strID3 = ""

                var no = 0
                var recKey: Int
                for (strId in glyphsequence.split(",")) {
                    recKey = Integer.parseInt(strId) - 1
                    when (no) {
                        0 -> strID1 = mGlyphList[recKey].rid
                        1 -> strID2 = mGlyphList[recKey].rid
                        2 -> strID3 = mGlyphList[recKey].rid
                    }
                    no += 1
                }

                val recSeq = GlyphSequenceItem(
                    couent - 1, glyphsequence, strID1, strID2, strID3, "", "", time
                )
                mGlyphSequence3List.add(recSeq)
            }
        }

        mGlyphSequence4List.clear()
        mGlyphSequence4ListNo = sharedPreferences.getInt("sequence4_num", 0)
        if ((mGlyphSequence4ListNo != 0) && (1 <= mGlyphSequence4ListNo)) {
            for (couent in 1..mGlyphSequence4ListNo) {
                val glyphsequence: String =
                    sharedPreferences.getString("sequence4_sequence" + couent, "")!!
                val time: Int = sharedPreferences.getInt("sequence4_time" + couent, 1)

                // 表示用ID取得
                var strID1 = ""
                var strID2 = ""
                var strID3 = ""
                var strID4 = ""

                var no = 0
                var recKey: Int
                for (strId in glyphsequence.split(",")) {
                    recKey = Integer.parseInt(strId) - 1
                    when (no) {
                        0 -> strID1 = mGlyphList[recKey].rid
                        1 -> strID2 = mGlyphList[recKey].rid
                        2 -> strID3 = mGlyphList[recKey].rid
                        3 -> strID4 = mGlyphList[recKey].rid
                    }
                    no += 1
                }

                val recSeq = GlyphSequenceItem(
                    couent - 1, glyphsequence, strID1, strID2, strID3, strID4, "", time
                )
                mGlyphSequence4List.add(recSeq)
            }
        }

        mGlyphSequence5List.clear()
        mGlyphSequence5ListNo = sharedPreferences.getInt("sequence5_num", 0)
        if ((mGlyphSequence5ListNo != 0) && (1 <= mGlyphSequence5ListNo)) {
            for (couent in 1..mGlyphSequence5ListNo) {
                val glyphsequence: String =
                    sharedPreferences.getString("sequence5_sequence" + couent, "")!!
                val time: Int = sharedPreferences.getInt("sequence5_time" + couent, 1)

                // 表示用ID取得
                var strID1 = ""
                var strID2 = ""
                var strID3 = ""
                var strID4 = ""
                var strID5 = ""

                var no = 0
                var recKey: Int
                for (strId in glyphsequence.split(",")) {
                    recKey = Integer.parseInt(strId) - 1
                    when (no) {
                        0 -> strID1 = mGlyphList[recKey].rid
                        1 -> strID2 = mGlyphList[recKey].rid
                        2 -> strID3 = mGlyphList[recKey].rid
                        3 -> strID4 = mGlyphList[recKey].rid
                        4 -> strID5 = mGlyphList[recKey].rid
                    }
                    no += 1
                }

                val recSeq = GlyphSequenceItem(
                    couent - 1, glyphsequence, strID1, strID2, strID3, strID4, strID5, time
                )
                mGlyphSequence5List.add(recSeq)
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller show up here. An
     * unknown seqno falls back to list 1.
     */
    fun getSequenceList(seqno: Int): ArrayList<GlyphSequenceItem> {
        // 登録済み文字列リストを返す
        return when (seqno) {
            1 -> mGlyphSequence1List
            2 -> mGlyphSequence2List
            3 -> mGlyphSequence3List
            4 -> mGlyphSequence4List
            5 -> mGlyphSequence5List

            else -> mGlyphSequence1List
        }
    }

    /**
     * Records one use of strseq in list seqno. If an entry with an equal sequence string already
     * exists, its time is incremented. Otherwise a new entry is appended with time 1, and both the
     * list and the preferences are updated.
     */
    fun setSequenceList(seqno: Int, strseq: String) {
        var found: Int = -1

        val sharedPreferences: SharedPreferences =
            getSharedPreferences("GlyphHackerListSequence", Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()

        // A seqno outside 1..5 matches no branch, so nothing is changed or written.
        when (seqno) {
            1 -> {
                // An empty list gives -1 here, which skips the search and leaves found at -1.
                val listcount_1: Int = mGlyphSequence1List.size - 1

                if (listcount_1 >= 0) {
                    for (no_seq in 0..listcount_1) {
                        // Matching is an exact string comparison, so the same glyphs written
                        // differently count as separate entries.
                        if (strseq == mGlyphSequence1List[no_seq].glyphsequence) {
                            found = no_seq
                            break
                        } else {
                            if (no_seq == listcount_1) {
                                break
                            }
                        }
                    }
                }

                // The preference key is found + 1 because load stores list position k-1 under key
                // k.
                if (found >= 0) {
                    mGlyphSequence1List[found].time = mGlyphSequence1List[found].time + 1

                    // 既に登録済み pref更新
                    edit.putInt(
                        "sequence1_time" + (found + 1), mGlyphSequence1List[found].time
                    )
                    edit.apply()

                } else {

                    // This lookup runs before the list or the preferences change, so a non-numeric
                    // or out-of-range strseq throws and leaves both untouched.
                    val recKey = Integer.parseInt(strseq) - 1
                    val glyphid: String = mGlyphList[recKey].rid

                    // 新規追加
                    val recSeq = GlyphSequenceItem(
                        mGlyphSequence1ListNo, strseq, glyphid, "", "", "", "", 1
                    )
                    // After a load, mGlyphSequence1ListNo equals the list size, so the new id
                    // equals the new item's position, as it does for loaded items.
                    mGlyphSequence1List.add(recSeq)

                    mGlyphSequence1ListNo = mGlyphSequence1ListNo + 1

                    // 追記
                    val new_count: Int = mGlyphSequence1List.size

                    // new_count serves as both the stored count and the new entry's key. Key
                    // new_count is the 1-based form of position new_count - 1, which is what load
                    // expects.
                    edit.putInt("sequence1_num", new_count)
                    edit.putString("sequence1_sequence" + new_count, strseq)
                    edit.putInt("sequence1_time" + new_count, 1)
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    edit.apply()
                }
            }
            2 -> {
                val listcount_2: Int = mGlyphSequence2List.size - 1
                if (listcount_2 >= 0) {
                    for (no_seq in 0..listcount_2) {
                        if (strseq == mGlyphSequence2List[no_seq].glyphsequence) {
                            found = no_seq
                            break
                        } else {
                            if (no_seq == listcount_2) {
                                break
                            }
                        }
                    }
                }

                if (found >= 0) {
                    mGlyphSequence2List[found].time = mGlyphSequence2List[found].time + 1

                    // 既に登録済み pref更新
                    edit.putInt(
                        "sequence2_time" + (found + 1), mGlyphSequence2List[found].time
                    )
                    edit.apply()

                } else {

                    // 登録用ID取得
                    var strID1 = ""
                    var strID2 = ""

                    var no = 0
                    var recKey: Int
                    // This is the same parsing as the load, so a new entry's ids match what a
                    // later load would rebuild. For example, "7,2" gives the rids of mGlyphList[6]
                    // and mGlyphList[1].
                    for (strId in strseq.split(",")) {
                        recKey = Integer.parseInt(strId) - 1
                        when (no) {
                            0 -> strID1 = mGlyphList[recKey].rid
                            1 -> strID2 = mGlyphList[recKey].rid
                        }
                        no += 1
                    }

                    // 新規追加
                    val recSeq = GlyphSequenceItem(
                        mGlyphSequence2ListNo, strseq, strID1, strID2, "", "", "", 1
                    )
                    mGlyphSequence2List.add(recSeq)

                    // The counter is advanced only after a successful lookup and add, which keeps
                    // it equal to the list size.
                    mGlyphSequence2ListNo = mGlyphSequence2ListNo + 1

                    // 追記
                    val new_count: Int = mGlyphSequence2List.size

                    // The count is written together with the new entry's sequence and time in one
                    // edit, so a load never sees a count without the entry it covers.
                    edit.putInt("sequence2_num", new_count)
                    edit.putString("sequence2_sequence" + new_count, strseq)
                    edit.putInt("sequence2_time" + new_count, 1)
                    edit.apply()
                }
            }
            3 -> {
                val listcount_3: Int = mGlyphSequence3List.size - 1

                if (listcount_3 >= 0) {
                    for (no_seq in 0..listcount_3) {
                        if (strseq == mGlyphSequence3List[no_seq].glyphsequence) {
                            found = no_seq
                            break
                        } else {
                            if (no_seq == listcount_3) {
                                break
                            }
                        }
                    }
                }

                if (found >= 0) {
                    mGlyphSequence3List[found].time = mGlyphSequence3List[found].time + 1

                    // 既に登録済み pref更新
                    edit.putInt(
                        "sequence3_time" + (found + 1), mGlyphSequence3List[found].time
                    )
                    edit.apply()

                } else {

                    // 登録用ID取得
                    var strID1 = ""
                    var strID2 = ""
                    var strID3 = ""

                    var no = 0
                    var recKey: Int
                    for (strId in strseq.split(",")) {
                        recKey = Integer.parseInt(strId) - 1
                        when (no) {
                            0 -> strID1 = mGlyphList[recKey].rid
                            1 -> strID2 = mGlyphList[recKey].rid
                            2 -> strID3 = mGlyphList[recKey].rid
                        }
                        no += 1
                    }

                    // 新規追加
                    val recSeq = GlyphSequenceItem(
                        mGlyphSequence3ListNo, strseq, strID1, strID2, strID3, "", "", 1
                    )
                    mGlyphSequence3List.add(recSeq)

                    mGlyphSequence3ListNo = mGlyphSequence3ListNo + 1

                    // 追記
                    val new_count: Int = mGlyphSequence3List.size

                    edit.putInt("sequence3_num", new_count)
                    edit.putString("sequence3_sequence" + new_count, strseq)
                    edit.putInt("sequence3_time" + new_count, 1)
                    edit.apply()
                }
            }
            4 -> {
                val listcount_4: Int = mGlyphSequence4List.size - 1

                if (listcount_4 >= 0) {
                    for (no_seq in 0..listcount_4) {
                        if (strseq == mGlyphSequence4List[no_seq].glyphsequence) {
                            found = no_seq
                            break
                        } else {
                            if (no_seq == listcount_4) {
                                break
                            }
                        }
                    }
                }

                if (found >= 0) {
                    mGlyphSequence4List[found].time = mGlyphSequence4List[found].time + 1

                    // 既に登録済み pref更新
                    edit.putInt(
                        "sequence4_time" + (found + 1), mGlyphSequence4List[found].time
                    )
                    edit.apply()

                } else {

                    // 登録用ID取得
                    var strID1 = ""
                    var strID2 = ""
                    var strID3 = ""
                    var strID4 = ""

                    var no = 0
                    var recKey: Int
                    for (strId in strseq.split(",")) {
                        recKey = Integer.parseInt(strId) - 1
                        when (no) {
                            0 -> strID1 = mGlyphList[recKey].rid
                            1 -> strID2 = mGlyphList[recKey].rid
                            2 -> strID3 = mGlyphList[recKey].rid
                            3 -> strID4 = mGlyphList[recKey].rid
                        }
                        no += 1
                    }

                    // 新規追加
                    val recSeq = GlyphSequenceItem(
                        mGlyphSequence4ListNo, strseq, strID1, strID2, strID3, strID4, "", 1
                    )
                    mGlyphSequence4List.add(recSeq)

                    mGlyphSequence4ListNo = mGlyphSequence4ListNo + 1

                    // 追記
                    val new_count: Int = mGlyphSequence4List.size

                    edit.putInt("sequence4_num", new_count)
                    edit.putString("sequence4_sequence" + new_count, strseq)
                    edit.putInt("sequence4_time" + new_count, 1)
                    edit.apply()
                }
            }
            5 -> {
                val listcount_5: Int = mGlyphSequence5List.size - 1

                if (listcount_5 >= 0) {
                    for (no_seq in 0..listcount_5) {
                        if (strseq == mGlyphSequence5List[no_seq].glyphsequence) {
                            found = no_seq
                            break
                        } else {
                            if (no_seq == listcount_5) {
                                break
                            }
                        }
                    }
                }

                if (found >= 0) {
                    mGlyphSequence5List[found].time = mGlyphSequence5List[found].time + 1

                    // 既に登録済み pref更新
                    edit.putInt(
                        "sequence5_time" + (found + 1), mGlyphSequence5List[found].time
                    )
                    edit.apply()

                } else {

                    // 登録用ID取得
                    var strID1 = ""
                    var strID2 = ""
                    var strID3 = ""
                    var strID4 = ""
                    var strID5 = ""

                    var no = 0
                    var recKey: Int
                    for (strId in strseq.split(",")) {
                        recKey = Integer.parseInt(strId) - 1
                        when (no) {
                            0 -> strID1 = mGlyphList[recKey].rid
                            1 -> strID2 = mGlyphList[recKey].rid
                            2 -> strID3 = mGlyphList[recKey].rid
                            3 -> strID4 = mGlyphList[recKey].rid
                            4 -> strID5 = mGlyphList[recKey].rid
                        }
                        no += 1
                    }

                    // 新規追加
                    val recSeq = GlyphSequenceItem(
                        mGlyphSequence5ListNo,
                        strseq,
                        strID1,
                        strID2,
                        strID3,
                        strID4,
                        strID5,
                        1
                    )
                    mGlyphSequence5List.add(recSeq)

                    mGlyphSequence5ListNo = mGlyphSequence5ListNo + 1

                    // 追記
                    val new_count: Int = mGlyphSequence5List.size

                    edit.putInt("sequence5_num", new_count)
                    edit.putString("sequence5_sequence" + new_count, strseq)
                    edit.putInt("sequence5_time" + new_count, 1)
                    edit.apply()
                }
            }
        }
    }
}
