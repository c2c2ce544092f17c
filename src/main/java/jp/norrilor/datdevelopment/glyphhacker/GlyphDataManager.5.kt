package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import android.content.SharedPreferences
import java.util.Date

// This file is an excerpt of the GlyphDataManager class. It holds the code that loads and saves
// the unused, used and invalid passcode lists in shared preferences, and the code that moves
// entries between those lists and checks or sets passcodes. Members used here but declared
// elsewhere in the class:
//   fun getInitCheckList()
//   fun getSortCheckList()
//   fun cgDate2String(tmpdate: Date): String
//   fun cgString2Date(pattern: String): Date
class GlyphDataManager : Application() {

    private var mComList: ArrayList<ComListItem> = ArrayList()
    private var mUsedList: ArrayList<ComListItem> = ArrayList()
    private var mInvalidList: ArrayList<ComListItem> = ArrayList()

    // Maximum list sizes; assigned in the class initialization
    private val mComList_MaxNum: Int
    private val mUsedList_MaxNum: Int
    private val mInvalidList_MaxNum: Int

    fun getInitUsedList() {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUsed", MODE_PRIVATE)

        mUsedList.clear()

        val cnt = pref.getInt(
            "list_num",
            0
        )
        if (cnt != 0) {

            // Only slots 1..list_num are read, so slots left above the count after a shrink are
            // ignored.
            for (elm in 1..cnt) {
                val strpasscode: String? = pref.getString(
                    "pass_code$elm",
                    ""
                )
                val strpassdate = pref.getString(
                    "pass_date$elm",
                    ""
                )
                // The else branch puts the txt_code_null text in place of a missing code, so each
                // slot up to list_num still yields one item.
                if (strpasscode != null) {
                    val tmpdate: Date = cgString2Date(strpassdate)
                    val listitem = ComListItem(strpasscode, tmpdate, 0)
                    mUsedList.add(listitem)
                } else {
                    val strpasscode: String = getString(R.string.txt_code_null)
                    val tmpdate: Date = cgString2Date(strpassdate)
                    val listitem = ComListItem(strpasscode, tmpdate, 0)
                    mUsedList.add(listitem)
                }
            }
        }
    }

    fun getInitInvalidList() {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListInvalid", MODE_PRIVATE)

        mInvalidList.clear()

        val cnt = pref.getInt(
            "list_num",
            0
        )
        if (cnt != 0) {

            for (elm in 1..cnt) {
                val strpasscode: String? = pref.getString(
                    "pass_code$elm",
                    ""
                )
                val strpassdate = pref.getString(
                    "pass_date$elm",
                    ""
                )
                if (strpasscode != null) {
                    val tmpdate: Date = cgString2Date(strpassdate)
                    val listitem = ComListItem(strpasscode, tmpdate, 0)
                    mInvalidList.add(listitem)
                } else {
                    val strpasscode: String = getString(R.string.txt_code_null)
                    val tmpdate: Date = cgString2Date(strpassdate)
                    val listitem = ComListItem(strpasscode, tmpdate, 0)
                    mInvalidList.add(listitem)
                }
            }
        }
    }

    fun setInitComListElm(setno: Int) {

        // Rewrites slots setno through the current size, since a removal shifts every later entry
        // down one place. For example, removing entry 2 of 5 rewrites slots 2 to 4 and sets
        // list_num to 4, leaving slot 5 outside the stored count. If setno is greater than the
        // size, only list_num is written.
        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUnused", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mComList.size
        )

        for (i in setno..mComList.size) {
            editor.putString("pass_code$i", mComList[i - 1].passcode)
            editor.putString(
                "pass_date$i",
                cgDate2String(mComList[i - 1].input_date)
            )
            editor.putInt("pass_lock$i", mComList[i - 1].flgLock)
        }
        editor.apply()

    }

    fun setInitComListElmOnly(setno: Int) {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUnused", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putString("pass_code$setno", mComList[setno - 1].passcode)
        editor.putString(
            "pass_date$setno",
            cgDate2String(mComList[setno - 1].input_date)
        )
        editor.putInt("pass_lock$setno", mComList[setno - 1].flgLock)
        editor.apply()

    }

    fun setInitComList() {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUnused", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mComList.size
        )

        var i = 1
        for (listitem in mComList) {

            editor.putString("pass_code$i", listitem.passcode)
            editor.putString("pass_date$i", cgDate2String(listitem.input_date))
            editor.putInt("pass_lock$i", listitem.flgLock)

            i++
        }

        editor.apply()

    }

    fun setInitUsedListElm(setno: Int) {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUsed", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mUsedList.size
        )

        // The used and invalid lists store no pass_lock keys. The loaders always give their items
        // a flag of 0.
        for (i in setno..mUsedList.size) {
            editor.putString("pass_code$i", mUsedList[i - 1].passcode)
            editor.putString(
                "pass_date$i",
                cgDate2String(mUsedList[i - 1].input_date)
            )
        }
        editor.apply()

    }

    fun setInitUsedList() {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUsed", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mUsedList.size
        )

        var i = 1
        for (listitem in mUsedList) {

            editor.putString("pass_code$i", listitem.passcode)
            editor.putString("pass_date$i", cgDate2String(listitem.input_date))

            i++
        }
        editor.apply()

    }

    fun setInitInvalidListElm(setno: Int) {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListInvalid", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mInvalidList.size
        )

        for (i in setno..mInvalidList.size) {
            editor.putString("pass_code$i", mInvalidList[i - 1].passcode)
            editor.putString(
                "pass_date$i",
                cgDate2String(mInvalidList[i - 1].input_date)
            )
        }
        editor.apply()

    }

    fun setInitInvalidList() {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListInvalid", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mInvalidList.size
        )

        var i = 1
        for (listitem in mInvalidList) {

            editor.putString("pass_code$i", listitem.passcode)
            editor.putString("pass_date$i", cgDate2String(listitem.input_date))

            i++
        }
        editor.apply()

    }

    /**
     * Returns the live list. Changes made through it are not persisted until one of the setInit
     * methods runs.
     */
    fun getComList(): ArrayList<ComListItem> {
        return mComList
    }

    fun getComListNum(): Int {
        return mComList.size
    }

    /**
     * idx is 1-based. Out of range returns an empty string.
     */
    fun getComListElm(idx: Int): String {
        return if (idx <= mComList.size && idx >= 1) {
            mComList[idx - 1].passcode
        } else {
            ""
        }
    }

    /**
     * Moves an unused entry (1-based idx) to the used list. Returns 0 when moved, 1 when idx is
     * out of range, and 2 when the used list is full.
     */
    fun delUsedComListElm(idx: Int): Int {

        val ret: Int

        if (idx <= mComList.size && idx >= 1) {
            if (mUsedList.size >= mUsedList_MaxNum) {
                ret = 2
            } else {
                // A fresh item is built so the lock flag is reset to 0 in the used list.
                val listitem = ComListItem(
                    mComList[idx - 1].passcode,
                    mComList[idx - 1].input_date, 0
                )
                mUsedList.add(listitem)
                // The used list is persisted before the source list shrinks, so both lists hold
                // the entry until the removal below.
                setInitUsedListElm(mUsedList.size)
                mComList.removeAt(idx - 1)

                setInitComListElm(idx)

                ret = 0
            }
        } else {
            ret = 1
        }

        return ret
    }

    /**
     * Same return codes as delUsedComListElm. The item object itself is moved, so it keeps its
     * lock flag.
     */
    fun delComUsedListElm(idx: Int): Int {

        val ret: Int

        if (idx <= mUsedList.size && idx >= 1) {
            if (mComList.size >= mComList_MaxNum) {
                ret = 2
            } else {
                mComList.add(mUsedList[idx - 1])

                setInitComListElm(mComList.size)

                mUsedList.removeAt(idx - 1)
                setInitUsedListElm(idx)

                ret = 0
            }
        } else {
            ret = 1
        }

        return ret
    }

    fun delUsedInvalidListElm(idx: Int): Int {

        val ret: Int

        if (idx <= mInvalidList.size && idx >= 1) {
            if (mUsedList.size >= mUsedList_MaxNum) {
                ret = 2
            } else {
                mUsedList.add(mInvalidList[idx - 1])
                setInitUsedListElm(mUsedList.size)
                mInvalidList.removeAt(idx - 1)
                setInitInvalidListElm(idx)

                ret = 0
            }
        } else {
            ret = 1
        }

        return ret
    }

    fun delInvalidUsedListElm(idx: Int): Int {

        val ret: Int

        if (idx <= mUsedList.size && idx >= 1) {
            if (mInvalidList.size >= mInvalidList_MaxNum) {
                ret = 2
            } else {
                mInvalidList.add(mUsedList[idx - 1])
                setInitInvalidListElm(mInvalidList.size)
                mUsedList.removeAt(idx - 1)
                setInitUsedListElm(idx)

                ret = 0
            }
        } else {
            ret = 1
        }

        return ret
    }

    fun delInvalidComListElm(idx: Int): Int {

        val ret: Int

        if (idx <= mComList.size && idx >= 1) {
            if (mInvalidList.size >= mInvalidList_MaxNum) {
                ret = 2
            } else {
                val listitem = ComListItem(
                    mComList[idx - 1].passcode,
                    mComList[idx - 1].input_date, 0
                )
                mInvalidList.add(listitem)
                setInitInvalidListElm(mInvalidList.size)
                mComList.removeAt(idx - 1)

                setInitComListElm(idx)

                ret = 0
            }
        } else {
            ret = 1
        }

        return ret
    }

    fun getUsedList(): ArrayList<ComListItem> {

        return mUsedList
    }

    fun getUsedListNum(): Int {

        return mUsedList.size
    }

    fun getInvalidList(): ArrayList<ComListItem> {

        return mInvalidList
    }

    fun getInvalidListNum(): Int {

        return mInvalidList.size
    }

    /**
     * 1 clears the unused list but keeps locked entries (flgLock != 0). 2 clears the used list and
     * 3 clears the invalid list. Any other value does nothing.
     */
    fun deleteList(no: Int) {
        when (no) {
            1 -> {
                val nlist = ArrayList<ComListItem>()
                nlist.clear()
                for (listitem in mComList) {
                    if (listitem.flgLock != 0) {
                        nlist.add(listitem)
                    }
                }
                mComList.clear()

                if (nlist.size > 0) {
                    // When locked entries remain, this assigns a new list object, so a list
                    // obtained earlier from getComList no longer reflects mComList.
                    mComList = nlist
                }
                setInitComList()
            }
            2 -> {
                mUsedList.clear()
                setInitUsedList()
            }
            3 -> {
                mInvalidList.clear()
                setInitInvalidList()
            }
        }
    }

    /**
     * Searches all three lists, so one code can be held in at most one of them when added through
     * setPasscode.
     */
    fun checkPasscode(strcode: String): Boolean {

        var ckflg = false

        for (listitem in mComList) {
            if (strcode == listitem.passcode) {
                ckflg = true
                break
            }
        }

        if (!ckflg) {
            for (listitem in mUsedList) {
                if (strcode == listitem.passcode) {
                    ckflg = true
                    break
                }
            }
        }

        if (!ckflg) {
            for (listitem in mInvalidList) {
                if (strcode == listitem.passcode) {
                    ckflg = true
                    break
                }
            }
        }

        return ckflg
    }

    /**
     * The size limit is checked before duplicates, so a full list returns 2 even for a code
     * already present. Returns 1 for a duplicate, or 0 once the code is added with the current
     * date.
     */
    fun setPasscode(strcode: String): Int {

        val ret: Int

        if (mComList.size >= mComList_MaxNum) {
            ret = 2
        } else {
            if (!checkPasscode(strcode)) {
                val listitem = ComListItem(strcode, Date(), 0)
                mComList.add(listitem)

                // Only the new last slot and list_num are written.
                setInitComListElm(mComList.size)
                ret = 0
            } else {
                ret = 1
            }
        }

        return ret
    }

    /**
     * Returns "added,pieces". Empty pieces are skipped but still counted. For example, "A#B##A"
     * splits into four pieces: A and B are added, the empty piece is skipped, and the second A is
     * a duplicate, giving "2,4".
     */
    fun setPasscodeRecv(strmoji: String): String {

        var okmoji = 0
        val moji: List<String> = strmoji.split("#")
        for (s in moji) {
            if (s != "") {
                if (setPasscode(s) == 0) okmoji++
            }
        }
        return "$okmoji,${moji.size}"
    }

    /**
     * The list is loaded before it is sorted.
     */
    fun getInitCheckListAll() {
        getInitCheckList()
        getSortCheckList()
    }

}
