package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import java.util.ArrayList

/**
 * Holds five floor lists of recorded sequences, one per seqno 1 to 5, mirrored in the
 * "GlyphHackerListSequence" preferences as sequenceN_num, sequenceN_sequence{i} and
 * sequenceN_time{i}, where i is 1-based: sequence2_sequence1 stores mGlyphSequence2List[0].
 */
class GlyphDataManager : Application() {
    /**
     * Next listno given to a new entry on this floor. It only grows until initialSequenceList, so
     * after deletions it is an id, not a position: three adds then one delete leave size 2 but the
     * next listno is 3.
     */
    private var mGlyphSequence1ListNo = 0                                // 階押下記録リスト 1階 順番
    private var mGlyphSequence2ListNo = 0                                // 階押下記録リスト 2階 順番
    private var mGlyphSequence3ListNo = 0                                // 階押下記録リスト 3階 順番
    private var mGlyphSequence4ListNo = 0                                // 階押下記録リスト 4階 順番
    private var mGlyphSequence5ListNo = 0                                // 階押下記録リスト 5階 順番
    /**
     * These lists and the infer items below are lateinit, so they must be assigned before any
     * method here runs, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var mGlyphSequence1List: ArrayList<GlyphSequenceItem>      // 階押下記録データ1 1階
    private lateinit var mGlyphSequence2List: ArrayList<GlyphSequenceItem>      // 階押下記録データ1 2階
    private lateinit var mGlyphSequence3List: ArrayList<GlyphSequenceItem>      // 階押下記録データ1 3階
    private lateinit var mGlyphSequence4List: ArrayList<GlyphSequenceItem>      // 階押下記録データ1 4階
    private lateinit var mGlyphSequence5List: ArrayList<GlyphSequenceItem>      // 階押下記録データ1 5階
    private lateinit var mGlyphList: ArrayList<GlyphCheckItem>                  // 階データ
    private lateinit var mGlyphInfer: GlyphInferItem                     // 推測階
    private lateinit var mGlyphInferCorrect: GlyphInferItem              // 正解の推測階
    private lateinit var mGlyphInferSequence: GlyphInferItem              // 推測階(記録)
    private lateinit var mGlyphInferSequence2: GlyphInferItem             // 推測階(記録)２

    /**
     * Removes from floor seqno only the first entry whose listno matches, then rewrites that whole
     * floor to preferences so the 1-based keys stay packed. An unknown seqno does nothing. A
     * listno that is not found still causes the rewrite.
     */
    fun deleteSequenceList(seqno: Int, listno: Int)                                 // 階押下記録リストの削除
    {
        var i: Int
        val iTemcount: Int
        val sharedPreferences =
            getSharedPreferences("GlyphHackerListSequence", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        when (seqno) {
            1 -> {
                // 1階数
                i = 0
                iTemcount = mGlyphSequence1List.size - 1
                // iTemcount is -1 for an empty list, so the search is skipped.
                if (iTemcount >= i) {
                    while (true) {
                        if (mGlyphSequence1List[i].listno == listno) {
                            mGlyphSequence1List.removeAt(i)
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                // Keys above the new sequence1_num are not removed, so readers must stop at the
                // count. Deleting one of 3 entries writes num 2 and keys 1..2, and key 3 stays
                // behind.
                i = 1
                editor.putInt("sequence1_num", mGlyphSequence1List.size)
                val iSize = mGlyphSequence1List.size
                // With an empty list only sequence1_num = 0 is written.
                if (i <= iSize) {
                    while (true) {
                        editor.putString(
                            "sequence1_sequence$i",
                            mGlyphSequence1List[i - 1].glyphsequence
                        )
                        editor.putInt("sequence1_time" + i, mGlyphSequence1List[i - 1].time)
                        if (i == iSize) break
                        i++
                    }
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply()
            }
            2 -> {
                // 2階数
                i = 0
                iTemcount = mGlyphSequence2List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (mGlyphSequence2List[i].listno == listno) {
                            mGlyphSequence2List.removeAt(i)
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                i = 1
                editor.putInt("sequence2_num", mGlyphSequence2List.size)
                val iSize = mGlyphSequence2List.size
                if (i <= iSize) {
                    while (true) {
                        editor.putString(
                            "sequence2_sequence$i",
                            mGlyphSequence2List[i - 1].glyphsequence
                        )
                        editor.putInt("sequence2_time" + i, mGlyphSequence2List[i - 1].time)
                        if (i == iSize) break
                        i++
                    }
                }
                editor.apply()
            }
            3 -> {
                // 3階数
                i = 0
                iTemcount = mGlyphSequence3List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (mGlyphSequence3List[i].listno == listno) {
                            mGlyphSequence3List.removeAt(i)
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                i = 1
                editor.putInt("sequence3_num", mGlyphSequence3List.size)
                val iSize = mGlyphSequence3List.size
                if (i <= iSize) {
                    while (true) {
                        editor.putString(
                            "sequence3_sequence$i",
                            mGlyphSequence3List[i - 1].glyphsequence
                        )
                        editor.putInt("sequence3_time" + i, mGlyphSequence3List[i - 1].time)
                        if (i == iSize) break
                        i++
                    }
                }
                editor.apply()
            }
            4 -> {
                // 4階数
                i = 0
                iTemcount = mGlyphSequence4List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (mGlyphSequence4List[i].listno == listno) {
                            mGlyphSequence4List.removeAt(i)
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                i = 1
                editor.putInt("sequence4_num", mGlyphSequence4List.size)
                val iSize = mGlyphSequence4List.size
                if (i <= iSize) {
                    while (true) {
                        editor.putString(
                            "sequence4_sequence$i",
                            mGlyphSequence4List[i - 1].glyphsequence
                        )
                        editor.putInt("sequence4_time" + i, mGlyphSequence4List[i - 1].time)
                        if (i == iSize) break
                        i++
                    }
                }
                editor.apply()
            }
            5 -> {
                // 5階数
                i = 0
                iTemcount = mGlyphSequence5List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (mGlyphSequence5List[i].listno == listno) {
                            mGlyphSequence5List.removeAt(i)
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                i = 1
                editor.putInt("sequence5_num", mGlyphSequence5List.size)
                val iSize = mGlyphSequence5List.size
                if (i <= iSize) {
                    while (true) {
                        editor.putString(
                            "sequence5_sequence$i",
                            mGlyphSequence5List[i - 1].glyphsequence
                        )
                        editor.putInt("sequence5_time" + i, mGlyphSequence5List[i - 1].time)
                        if (i == iSize) break
                        i++
                    }
                }
                editor.apply()
            }
        }
    }

    /**
     * Appends strseq to floor seqno unless an entry with an identical string is already there.
     * Returns false for a duplicate or a seqno outside 1..5, and true once the entry is added and
     * stored.
     */
    fun setSequenceListForRecv(seqno: Int, strseq: String): Boolean  // 階受信用の重複チェック・データ設定
    {
        var i: Int
        var bFnd = false                                                // 重複見つけたフラグ
        val sharedPreferences = getSharedPreferences("GlyphHackerListSequence", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // 受信データチェック処理
        when (seqno) {
            1 -> {
                // 1階数
                i = 0
                val iTemcount = mGlyphSequence1List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        // Plain string equality, checked before any parsing, so a duplicate is
                        // rejected even if it would not parse.
                        if (strseq == mGlyphSequence1List[i].glyphsequence) {
                            bFnd = true
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                if (bFnd)                                            // 重複見つけたフラグ
                {
                    return false                                        // 重複して登録できない
                }
                // Floor 1 takes strseq as a single 1-based index into mGlyphList, so "3" reads
                // mGlyphList[2]. Non-numeric text throws NumberFormatException, and an index out
                // of range throws too; both happen before anything is added.
                val iGlyphno = strseq.toInt() - 1
                val strGlyph1 = mGlyphList[iGlyphno].rid                // 記録用 1階ID
                // 重複していない場合、登録。
                val ms1 = GlyphSequenceItem(
                    mGlyphSequence1ListNo,
                    strseq,
                    strGlyph1,
                    "",
                    "",
                    "",
                    "",
                    0
                )
                mGlyphSequence1List.add(ms1)
                mGlyphSequence1ListNo++                    // 階押下記録リスト 一階 順番
                i = mGlyphSequence1List.size
                // Only the new entry is written, at the key index equal to the new size, with its
                // time starting at 0.
                editor.putInt("sequence1_num", i)            // 1階 数
                editor.putString("sequence1_sequence$i", strseq)
                editor.putInt("sequence1_time" + i, 0)
                editor.apply()
            }
            2 -> {
                // 2階数
                i = 0
                val iTemcount = mGlyphSequence2List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (strseq == mGlyphSequence2List[i].glyphsequence) {
                            bFnd = true
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                if (bFnd)                                            // 重複見つけたフラグ
                {
                    return false                                        // 重複して登録できない
                }
                var strGlyph1 = ""                                                // 記録用 1階ID
                var strGlyph2 = ""                                                // 記録用 2階ID
                // Each comma-separated token is a 1-based index into mGlyphList, so "4,12" gives
                // the rids of mGlyphList[3] and mGlyphList[11]. Every token is parsed and indexed,
                // even past the ones kept, so extra tokens must still be valid. Missing tokens
                // leave their rid as "".
                val mojiList = strseq.split(",").toTypedArray()
                i = 0
                for (tmpGlyph in mojiList) {
                    val iGlyphno = tmpGlyph.toInt() - 1
                    ++i
                    if (i == 1) strGlyph1 = mGlyphList[iGlyphno].rid
                    if (i == 2) strGlyph2 = mGlyphList[iGlyphno].rid
                }
                // 重複していない場合、登録。
                val ms = GlyphSequenceItem(
                    mGlyphSequence2ListNo,
                    strseq,
                    strGlyph1,
                    strGlyph2,
                    "",
                    "",
                    "",
                    0
                )
                mGlyphSequence2List.add(ms)
                mGlyphSequence2ListNo++                  // 階押下記録リスト 二階 順番
                i = mGlyphSequence2List.size
                editor.putInt("sequence2_num", i)            // 2階 数
                editor.putString("sequence2_sequence$i", strseq)
                editor.putInt("sequence2_time" + i, 0)
                editor.apply()
            }
            3 -> {
                // 3階数
                i = 0
                val iTemcount = mGlyphSequence3List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (strseq == mGlyphSequence3List[i].glyphsequence) {
                            bFnd = true
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                if (bFnd)                                            // 重複見つけたフラグ
                {
                    return false                                        // 重複して登録できない
                }
                var strGlyph1 = ""                                                // 記録用 1階ID
                var strGlyph2 = ""                                                // 記録用 2階ID
                var strGlyph3 = ""                                                // 記録用 3階ID
                // Same token rule as floor 2, keeping the first three rids.
                val mojiList = strseq.split(",").toTypedArray()
                i = 0
                for (tmpGlyph in mojiList) {
                    val iGlyphno = tmpGlyph.toInt() - 1
                    ++i
                    if (i == 1) strGlyph1 = mGlyphList[iGlyphno].rid
                    if (i == 2) strGlyph2 = mGlyphList[iGlyphno].rid
                    if (i == 3) strGlyph3 = mGlyphList[iGlyphno].rid
                }
                // 重複していない場合、登録。
                val ms = GlyphSequenceItem(
                    mGlyphSequence3ListNo,
                    strseq,
                    strGlyph1,
                    strGlyph2,
                    strGlyph3,
                    "",
                    "",
                    0
                )
                mGlyphSequence3List.add(ms)
                mGlyphSequence3ListNo++                  // 階押下記録リスト 三階 順番
                i = mGlyphSequence3List.size
                editor.putInt("sequence3_num", i)            // 3階 数
                editor.putString("sequence3_sequence$i", strseq)
                editor.putInt("sequence3_time" + i, 0)
                editor.apply()
            }
            4 -> {
                // 4階数
                i = 0
                val iTemcount = mGlyphSequence4List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (strseq == mGlyphSequence4List[i].glyphsequence) {
                            bFnd = true
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                if (bFnd)                                            // 重複見つけたフラグ
                {
                    return false                                        // 重複して登録できない
                }
                var strGlyph1 = ""                                                // 記録用 1階ID
                var strGlyph2 = ""                                                // 記録用 2階ID
                var strGlyph3 = ""                                                // 記録用 3階ID
                var strGlyph4 = ""                                                // 記録用 4階ID
                val mojiList = strseq.split(",").toTypedArray()
                i = 0
                for (tmpGlyph in mojiList) {
                    val iGlyphno = tmpGlyph.toInt() - 1
                    ++i
                    if (i == 1) strGlyph1 = mGlyphList[iGlyphno].rid
                    if (i == 2) strGlyph2 = mGlyphList[iGlyphno].rid
                    if (i == 3) strGlyph3 = mGlyphList[iGlyphno].rid
                    if (i == 4) strGlyph4 = mGlyphList[iGlyphno].rid
                }
                // 重複していない場合、登録。
                val ms = GlyphSequenceItem(
                    mGlyphSequence4ListNo,
                    strseq,
                    strGlyph1,
                    strGlyph2,
                    strGlyph3,
                    strGlyph4,
                    "",
                    0
                )
                mGlyphSequence4List.add(ms)
                mGlyphSequence4ListNo++                  // 階押下記録リスト 四階 順番
                i = mGlyphSequence4List.size
                editor.putInt("sequence4_num", i)            // 4階 数
                editor.putString("sequence4_sequence$i", strseq)
                editor.putInt("sequence4_time" + i, 0)
                editor.apply()
            }
            5 -> {
                // 5階数
                i = 0
                val iTemcount = mGlyphSequence5List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (strseq == mGlyphSequence5List[i].glyphsequence) {
                            bFnd = true
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                if (bFnd)                                            // 重複見つけたフラグ
                {
                    return false                                        // 重複して登録できない
                }
                var strGlyph1 = ""                                                // 記録用 1階ID
                var strGlyph2 = ""                                                // 記録用 2階ID
                var strGlyph3 = ""                                                // 記録用 3階ID
                var strGlyph4 = ""                                                // 記録用 4階ID
                var strGlyph5 = ""                                                // 記録用 5階ID
                val mojiList = strseq.split(",").toTypedArray()
                i = 0
                for (tmpGlyph in mojiList) {
                    val iGlyphno = tmpGlyph.toInt() - 1
                    ++i
                    if (i == 1) strGlyph1 = mGlyphList[iGlyphno].rid
                    if (i == 2) strGlyph2 = mGlyphList[iGlyphno].rid
                    if (i == 3) strGlyph3 = mGlyphList[iGlyphno].rid
                    if (i == 4) strGlyph4 = mGlyphList[iGlyphno].rid
                    if (i == 5) strGlyph5 = mGlyphList[iGlyphno].rid
                }
                // 重複していない場合、登録。
                val ms = GlyphSequenceItem(
                    mGlyphSequence5ListNo,
                    strseq,
                    strGlyph1,
                    strGlyph2,
                    strGlyph3,
                    strGlyph4,
                    strGlyph5,
                    0
                )
                mGlyphSequence5List.add(ms)
                mGlyphSequence5ListNo++                  // 階押下記録リスト 五階 順番
                i = mGlyphSequence5List.size
                editor.putInt("sequence5_num", i)            // 5階 数
                editor.putString("sequence5_sequence$i", strseq)
                editor.putInt("sequence5_time" + i, 0)
                editor.apply()
            }
            else -> return false
        }
        return true                                                    // 受信データ登録
    }

    /**
     * Splits strmoji on "#" and passes each piece to setSequenceListForRecv, then returns
     * "added,total". On an empty floor 1, "1#2#1" gives "2,3", because the third piece repeats the
     * first, which was just added.
     */
    fun setSequenceRecv(seqno: Int, strmoji: String): String  // 階受信用の重複チェック・データ設定
    {
        var iRCount = 0
        var strRet: String
        // An empty strmoji still yields one piece, and that piece counts in the total. If a piece
        // throws while parsing, the pieces before it stay added and saved.
        var mojiList = strmoji.split("#").toTypedArray()
        for (tmpPlay in mojiList) {
            if (setSequenceListForRecv(seqno, tmpPlay)) ++iRCount
        }
        strRet = iRCount.toString() + "," + mojiList.size
        return strRet
    }

    /**
     * Empties all five lists and restarts listno at 0. Only the _num counts are zeroed in
     * preferences, so the old entry keys remain but fall outside the count.
     */
    fun initialSequenceList()                                                // 階押下記録リストの初期化
    {
        mGlyphSequence1List.clear()
        mGlyphSequence1ListNo = 0                    // 階押下記録リスト 一階 順番
        mGlyphSequence2List.clear()
        mGlyphSequence2ListNo = 0                    // 階押下記録リスト 二階 順番
        mGlyphSequence3List.clear()
        mGlyphSequence3ListNo = 0                    // 階押下記録リスト 三階 順番
        mGlyphSequence4List.clear()
        mGlyphSequence4ListNo = 0                    // 階押下記録リスト 四階 順番
        mGlyphSequence5List.clear()
        mGlyphSequence5ListNo = 0                    // 階押下記録リスト 五階 順番
        val sharedPreferences =                        // 設定情報
            getSharedPreferences("GlyphHackerListSequence", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("sequence1_num", 0)            // 1階数
        editor.putInt("sequence2_num", 0)            // 2階数
        editor.putInt("sequence3_num", 0)            // 3階数
        editor.putInt("sequence4_num", 0)            // 4階数
        editor.putInt("sequence5_num", 0)            // 5階数
        editor.apply()
    }

    /**
     * Resets the three infer items but not mGlyphInferCorrect, which is reset by its own getter.
     */
    fun initialGlyphInfer()                                                // 推測階の初期化
    {
        mGlyphInfer.glyph1.glyphno = 0                            // 推測 1階
        mGlyphInfer.glyph1.rsid = ""                            // 推測 1階
        mGlyphInfer.glyph2.glyphno = 0                            // 推測 2階
        mGlyphInfer.glyph2.rsid = ""                            // 推測 2階
        mGlyphInfer.glyph3.glyphno = 0                            // 推測 3階
        mGlyphInfer.glyph3.rsid = ""                            // 推測 3階
        mGlyphInfer.glyph4.glyphno = 0                            // 推測 4階
        mGlyphInfer.glyph4.rsid = ""                            // 推測 4階
        mGlyphInfer.glyph5.glyphno = 0                            // 推測 5階
        mGlyphInfer.glyph5.rsid = ""                            // 推測 5階

        mGlyphInferSequence.glyph1.glyphno = 0                    // 推測(記録) 1階
        mGlyphInferSequence.glyph1.rsid = ""                    // 推測(記録) 1階
        mGlyphInferSequence.glyph2.glyphno = 0                    // 推測(記録) 2階
        mGlyphInferSequence.glyph2.rsid = ""                    // 推測(記録) 2階
        mGlyphInferSequence.glyph3.glyphno = 0                    // 推測(記録) 3階
        mGlyphInferSequence.glyph3.rsid = ""                    // 推測(記録) 3階
        mGlyphInferSequence.glyph4.glyphno = 0                    // 推測(記録) 4階
        mGlyphInferSequence.glyph4.rsid = ""                    // 推測(記録) 4階
        mGlyphInferSequence.glyph5.glyphno = 0                    // 推測(記録) 5階
        mGlyphInferSequence.glyph5.rsid = ""                    // 推測(記録) 5階

        mGlyphInferSequence2.glyph1.glyphno = 0                   // 推測(記録) 2 1階
        mGlyphInferSequence2.glyph1.rsid = ""                   // 推測(記録) 2 1階
        mGlyphInferSequence2.glyph2.glyphno = 0                   // 推測(記録) 2 2階
        mGlyphInferSequence2.glyph2.rsid = ""                   // 推測(記録) 2 2階
        mGlyphInferSequence2.glyph3.glyphno = 0                   // 推測(記録) 2 3階
        mGlyphInferSequence2.glyph3.rsid = ""                   // 推測(記録) 2 3階
        mGlyphInferSequence2.glyph4.glyphno = 0                   // 推測(記録) 2 4階
        mGlyphInferSequence2.glyph4.rsid = ""                   // 推測(記録) 2 4階
        mGlyphInferSequence2.glyph5.glyphno = 0                   // 推測(記録) 2 5階
        mGlyphInferSequence2.glyph5.rsid = ""                   // 推測(記録) 2 5階
    }

    /**
     * Returns the held object itself, so a caller's changes show up here and are cleared by
     * initialGlyphInfer.
     */
    fun getGlyphInfer(): GlyphInferItem  // 通常プレイ記録でのそれぞれの推測を取得
    {
        return mGlyphInfer
    }

    fun getGlyphInferSequence(): GlyphInferItem  // 記録プレイ記録でのそれぞれの推測を取得
    {
        return mGlyphInferSequence
    }

    fun getGlyphInferSequence2(): GlyphInferItem  // 記録プレイ２記録でのそれぞれの推測を取得
    {
        return mGlyphInferSequence2
    }

    fun initialGlyphInferCorrect() {
        mGlyphInferCorrect.glyph1.glyphno = 0
        mGlyphInferCorrect.glyph1.rsid = ""
        mGlyphInferCorrect.glyph2.glyphno = 0
        mGlyphInferCorrect.glyph2.rsid = ""
        mGlyphInferCorrect.glyph3.glyphno = 0
        mGlyphInferCorrect.glyph3.rsid = ""
        mGlyphInferCorrect.glyph4.glyphno = 0
        mGlyphInferCorrect.glyph4.rsid = ""
        mGlyphInferCorrect.glyph5.glyphno = 0
        mGlyphInferCorrect.glyph5.rsid = ""
    }

    /**
     * Every read first clears all five glyphno and rsid pairs, so a value set on the returned
     * object lasts only until the next read of this property.
     */
    val glyphInferCorrect: GlyphInferItem
        get() {
            initialGlyphInferCorrect()
            return mGlyphInferCorrect
        }
}
