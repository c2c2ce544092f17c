package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application

/**
 * One instance of this Application subclass exists per app process. mGlyphList therefore lives as
 * long as the process and is shared by every component that reaches it through this object.
 * getInitCheckList is the only code here that writes to the list, and the list is the only state
 * this class keeps.
 */
class GlyphDataManager : Application() {
    /**
     * This must be assigned before getInitCheckList runs. Reading an unassigned lateinit property
     * throws UninitializedPropertyAccessException, and the first statement of getInitCheckList
     * reads it. getInitCheckList changes this same ArrayList in place and never replaces it, so
     * anyone already holding a reference to the list sees the refill.
     */
    private lateinit var mGlyphList : ArrayList<GlyphCheckItem>

    /**
     * Rebuilds the whole table in a fixed order and returns nothing; callers read the result
     * through mGlyphList. Afterwards the list holds exactly 141 items. The second constructor
     * argument runs from 1 to 141 with no gaps or repeats, so the item with second argument n sits
     * at index n - 1. For example, the item built from glyph/glyph042.png has second argument 43
     * and sits at index 42. The number in the image path always matches the number in its string
     * resource names. Both differ from the second argument for entries 6 through 100, as the notes
     * at those entries explain. The strings are read with getString when this runs, so they follow
     * the configuration current at that moment, and a later call picks up any change.
     */
    fun getInitCheckList() {
        // Clearing first makes the call repeatable: two calls still leave 141 items, not 282.
        // While the method runs, the list is only partly filled, so readers should look at it
        // after the call returns.
        mGlyphList.clear()
        // Each entry sits in its own run block so that info1, info2, info3 and data can be
        // declared again in every block without clashing. The blocks share no state, and their
        // order alone sets the list order. Within an entry, the three strings come from resources
        // named txt_glyph_ followed by the three-digit file number and then 01, 02 and 03. That
        // file number is the one in the image path; here it is 001. The last argument is 1 for the
        // first twelve entries, second arguments 1 to 12.
        run {
            val info1 = getString(R.string.txt_glyph_00101)
            val info2 = getString(R.string.txt_glyph_00102)
            val info3 = getString(R.string.txt_glyph_00103)
            val data = GlyphCheckItem("glyph/glyph001.png",
                1, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00201)
            val info2 = getString(R.string.txt_glyph_00202)
            val info3 = getString(R.string.txt_glyph_00203)
            val data = GlyphCheckItem("glyph/glyph002.png",
                2, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00301)
            val info2 = getString(R.string.txt_glyph_00302)
            val info3 = getString(R.string.txt_glyph_00303)
            val data = GlyphCheckItem("glyph/glyph003.png",
                3, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00401)
            val info2 = getString(R.string.txt_glyph_00402)
            val info3 = getString(R.string.txt_glyph_00403)
            val data = GlyphCheckItem("glyph/glyph004.png",
                4, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00501)
            val info2 = getString(R.string.txt_glyph_00502)
            val info3 = getString(R.string.txt_glyph_00503)
            val data = GlyphCheckItem("glyph/glyph005.png",
                5, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        // This entry breaks the numeric run of file names. The sixth item uses glyph/glyph100.png
        // and the txt_glyph_100 strings, but its second argument is 6. Because of this, for the
        // following entries up to second argument 100, the file number is one less than the second
        // argument: glyph006.png gets 7 and glyph099.png gets 100. The second arguments are
        // literals, so moving this block would not renumber anything. It would shift the list
        // position of every entry it passes, and index n - 1 would no longer hold second argument
        // n.
        run {
            val info1 = getString(R.string.txt_glyph_10001)
            val info2 = getString(R.string.txt_glyph_10002)
            val info3 = getString(R.string.txt_glyph_10003)
            val data = GlyphCheckItem("glyph/glyph100.png",
                6, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        // From here to the entry with second argument 100, the second argument equals the file
        // number plus one, because glyph100 took position 6. Code that maps a file number to a
        // list index must use the file number itself in this range, not the file number minus one.
        // For example, glyph006.png is at index 6 and glyph099.png at index 99. Outside this range
        // the mapping differs: file numbers 1 to 5 and 101 to 141 sit at file number minus one,
        // and file number 100 sits at index 5.
        run {
            val info1 = getString(R.string.txt_glyph_00601)
            val info2 = getString(R.string.txt_glyph_00602)
            val info3 = getString(R.string.txt_glyph_00603)
            val data = GlyphCheckItem("glyph/glyph006.png",
                7, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00701)
            val info2 = getString(R.string.txt_glyph_00702)
            val info3 = getString(R.string.txt_glyph_00703)
            val data = GlyphCheckItem("glyph/glyph007.png",
                8, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00801)
            val info2 = getString(R.string.txt_glyph_00802)
            val info3 = getString(R.string.txt_glyph_00803)
            val data = GlyphCheckItem("glyph/glyph008.png",
                9, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00901)
            val info2 = getString(R.string.txt_glyph_00902)
            val info3 = getString(R.string.txt_glyph_00903)
            val data = GlyphCheckItem("glyph/glyph009.png",
                10, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01001)
            val info2 = getString(R.string.txt_glyph_01002)
            val info3 = getString(R.string.txt_glyph_01003)
            val data = GlyphCheckItem("glyph/glyph010.png",
                11, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01101)
            val info2 = getString(R.string.txt_glyph_01102)
            val info3 = getString(R.string.txt_glyph_01103)
            val data = GlyphCheckItem("glyph/glyph011.png",
                12, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        // The last argument steps from 1 to 2 here and stays at 2 for nine entries, second
        // arguments 13 to 21. In the first part of the table it never decreases from one entry to
        // the next; that stops holding only near the end.
        run {
            val info1 = getString(R.string.txt_glyph_01201)
            val info2 = getString(R.string.txt_glyph_01202)
            val info3 = getString(R.string.txt_glyph_01203)
            val data = GlyphCheckItem("glyph/glyph012.png",
                13, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01301)
            val info2 = getString(R.string.txt_glyph_01302)
            val info3 = getString(R.string.txt_glyph_01303)
            val data = GlyphCheckItem("glyph/glyph013.png",
                14, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01401)
            val info2 = getString(R.string.txt_glyph_01402)
            val info3 = getString(R.string.txt_glyph_01403)
            val data = GlyphCheckItem("glyph/glyph014.png",
                15, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01501)
            val info2 = getString(R.string.txt_glyph_01502)
            val info3 = getString(R.string.txt_glyph_01503)
            val data = GlyphCheckItem("glyph/glyph015.png",
                16, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01601)
            val info2 = getString(R.string.txt_glyph_01602)
            val info3 = getString(R.string.txt_glyph_01603)
            val data = GlyphCheckItem("glyph/glyph016.png",
                17, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01701)
            val info2 = getString(R.string.txt_glyph_01702)
            val info3 = getString(R.string.txt_glyph_01703)
            val data = GlyphCheckItem("glyph/glyph017.png",
                18, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01801)
            val info2 = getString(R.string.txt_glyph_01802)
            val info3 = getString(R.string.txt_glyph_01803)
            val data = GlyphCheckItem("glyph/glyph018.png",
                19, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01901)
            val info2 = getString(R.string.txt_glyph_01902)
            val info3 = getString(R.string.txt_glyph_01903)
            val data = GlyphCheckItem("glyph/glyph019.png",
                20, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02001)
            val info2 = getString(R.string.txt_glyph_02002)
            val info3 = getString(R.string.txt_glyph_02003)
            val data = GlyphCheckItem("glyph/glyph020.png",
                21, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        // The last argument becomes 3 for seven entries, second arguments 22 to 28.
        run {
            val info1 = getString(R.string.txt_glyph_02101)
            val info2 = getString(R.string.txt_glyph_02102)
            val info3 = getString(R.string.txt_glyph_02103)
            val data = GlyphCheckItem("glyph/glyph021.png",
                22, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02201)
            val info2 = getString(R.string.txt_glyph_02202)
            val info3 = getString(R.string.txt_glyph_02203)
            val data = GlyphCheckItem("glyph/glyph022.png",
                23, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02301)
            val info2 = getString(R.string.txt_glyph_02302)
            val info3 = getString(R.string.txt_glyph_02303)
            val data = GlyphCheckItem("glyph/glyph023.png",
                24, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02401)
            val info2 = getString(R.string.txt_glyph_02402)
            val info3 = getString(R.string.txt_glyph_02403)
            val data = GlyphCheckItem("glyph/glyph024.png",
                25, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02501)
            val info2 = getString(R.string.txt_glyph_02502)
            val info3 = getString(R.string.txt_glyph_02503)
            val data = GlyphCheckItem("glyph/glyph025.png",
                26, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02601)
            val info2 = getString(R.string.txt_glyph_02602)
            val info3 = getString(R.string.txt_glyph_02603)
            val data = GlyphCheckItem("glyph/glyph026.png",
                27, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02701)
            val info2 = getString(R.string.txt_glyph_02702)
            val info3 = getString(R.string.txt_glyph_02703)
            val data = GlyphCheckItem("glyph/glyph027.png",
                28, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        // The last argument becomes 4 for five entries, second arguments 29 to 33. This is the
        // shortest run of a single value in the ordered part of the table.
        run {
            val info1 = getString(R.string.txt_glyph_02801)
            val info2 = getString(R.string.txt_glyph_02802)
            val info3 = getString(R.string.txt_glyph_02803)
            val data = GlyphCheckItem("glyph/glyph028.png",
                29, info1, info2, info3, 4)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02901)
            val info2 = getString(R.string.txt_glyph_02902)
            val info3 = getString(R.string.txt_glyph_02903)
            val data = GlyphCheckItem("glyph/glyph029.png",
                30, info1, info2, info3, 4)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03001)
            val info2 = getString(R.string.txt_glyph_03002)
            val info3 = getString(R.string.txt_glyph_03003)
            val data = GlyphCheckItem("glyph/glyph030.png",
                31, info1, info2, info3, 4)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03101)
            val info2 = getString(R.string.txt_glyph_03102)
            val info3 = getString(R.string.txt_glyph_03103)
            val data = GlyphCheckItem("glyph/glyph031.png",
                32, info1, info2, info3, 4)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03201)
            val info2 = getString(R.string.txt_glyph_03202)
            val info3 = getString(R.string.txt_glyph_03203)
            val data = GlyphCheckItem("glyph/glyph032.png",
                33, info1, info2, info3, 4)
            mGlyphList.add(data)
        }
        // The last argument becomes 5 and stays there for the longest run in the table:
        // thirty-eight entries, second arguments 34 to 71.
        run {
            val info1 = getString(R.string.txt_glyph_03301)
            val info2 = getString(R.string.txt_glyph_03302)
            val info3 = getString(R.string.txt_glyph_03303)
            val data = GlyphCheckItem("glyph/glyph033.png",
                34, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03401)
            val info2 = getString(R.string.txt_glyph_03402)
            val info3 = getString(R.string.txt_glyph_03403)
            val data = GlyphCheckItem("glyph/glyph034.png",
                35, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03501)
            val info2 = getString(R.string.txt_glyph_03502)
            val info3 = getString(R.string.txt_glyph_03503)
            val data = GlyphCheckItem("glyph/glyph035.png",
                36, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03601)
            val info2 = getString(R.string.txt_glyph_03602)
            val info3 = getString(R.string.txt_glyph_03603)
            val data = GlyphCheckItem("glyph/glyph036.png",
                37, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03701)
            val info2 = getString(R.string.txt_glyph_03702)
            val info3 = getString(R.string.txt_glyph_03703)
            val data = GlyphCheckItem("glyph/glyph037.png",
                38, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03801)
            val info2 = getString(R.string.txt_glyph_03802)
            val info3 = getString(R.string.txt_glyph_03803)
            val data = GlyphCheckItem("glyph/glyph038.png",
                39, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03901)
            val info2 = getString(R.string.txt_glyph_03902)
            val info3 = getString(R.string.txt_glyph_03903)
            val data = GlyphCheckItem("glyph/glyph039.png",
                40, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04001)
            val info2 = getString(R.string.txt_glyph_04002)
            val info3 = getString(R.string.txt_glyph_04003)
            val data = GlyphCheckItem("glyph/glyph040.png",
                41, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04101)
            val info2 = getString(R.string.txt_glyph_04102)
            val info3 = getString(R.string.txt_glyph_04103)
            val data = GlyphCheckItem("glyph/glyph041.png",
                42, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04201)
            val info2 = getString(R.string.txt_glyph_04202)
            val info3 = getString(R.string.txt_glyph_04203)
            val data = GlyphCheckItem("glyph/glyph042.png",
                43, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04301)
            val info2 = getString(R.string.txt_glyph_04302)
            val info3 = getString(R.string.txt_glyph_04303)
            val data = GlyphCheckItem("glyph/glyph043.png",
                44, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04401)
            val info2 = getString(R.string.txt_glyph_04402)
            val info3 = getString(R.string.txt_glyph_04403)
            val data = GlyphCheckItem("glyph/glyph044.png",
                45, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04501)
            val info2 = getString(R.string.txt_glyph_04502)
            val info3 = getString(R.string.txt_glyph_04503)
            val data = GlyphCheckItem("glyph/glyph045.png",
                46, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04601)
            val info2 = getString(R.string.txt_glyph_04602)
            val info3 = getString(R.string.txt_glyph_04603)
            val data = GlyphCheckItem("glyph/glyph046.png",
                47, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04701)
            val info2 = getString(R.string.txt_glyph_04702)
            val info3 = getString(R.string.txt_glyph_04703)
            val data = GlyphCheckItem("glyph/glyph047.png",
                48, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04801)
            val info2 = getString(R.string.txt_glyph_04802)
            val info3 = getString(R.string.txt_glyph_04803)
            val data = GlyphCheckItem("glyph/glyph048.png",
                49, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04901)
            val info2 = getString(R.string.txt_glyph_04902)
            val info3 = getString(R.string.txt_glyph_04903)
            val data = GlyphCheckItem("glyph/glyph049.png",
                50, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05001)
            val info2 = getString(R.string.txt_glyph_05002)
            val info3 = getString(R.string.txt_glyph_05003)
            val data = GlyphCheckItem("glyph/glyph050.png",
                51, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05101)
            val info2 = getString(R.string.txt_glyph_05102)
            val info3 = getString(R.string.txt_glyph_05103)
            val data = GlyphCheckItem("glyph/glyph051.png",
                52, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05201)
            val info2 = getString(R.string.txt_glyph_05202)
            val info3 = getString(R.string.txt_glyph_05203)
            val data = GlyphCheckItem("glyph/glyph052.png",
                53, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05301)
            val info2 = getString(R.string.txt_glyph_05302)
            val info3 = getString(R.string.txt_glyph_05303)
            val data = GlyphCheckItem("glyph/glyph053.png",
                54, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05401)
            val info2 = getString(R.string.txt_glyph_05402)
            val info3 = getString(R.string.txt_glyph_05403)
            val data = GlyphCheckItem("glyph/glyph054.png",
                55, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05501)
            val info2 = getString(R.string.txt_glyph_05502)
            val info3 = getString(R.string.txt_glyph_05503)
            val data = GlyphCheckItem("glyph/glyph055.png",
                56, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05601)
            val info2 = getString(R.string.txt_glyph_05602)
            val info3 = getString(R.string.txt_glyph_05603)
            val data = GlyphCheckItem("glyph/glyph056.png",
                57, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05701)
            val info2 = getString(R.string.txt_glyph_05702)
            val info3 = getString(R.string.txt_glyph_05703)
            val data = GlyphCheckItem("glyph/glyph057.png",
                58, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05801)
            val info2 = getString(R.string.txt_glyph_05802)
            val info3 = getString(R.string.txt_glyph_05803)
            val data = GlyphCheckItem("glyph/glyph058.png",
                59, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05901)
            val info2 = getString(R.string.txt_glyph_05902)
            val info3 = getString(R.string.txt_glyph_05903)
            val data = GlyphCheckItem("glyph/glyph059.png",
                60, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06001)
            val info2 = getString(R.string.txt_glyph_06002)
            val info3 = getString(R.string.txt_glyph_06003)
            val data = GlyphCheckItem("glyph/glyph060.png",
                61, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06101)
            val info2 = getString(R.string.txt_glyph_06102)
            val info3 = getString(R.string.txt_glyph_06103)
            val data = GlyphCheckItem("glyph/glyph061.png",
                62, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06201)
            val info2 = getString(R.string.txt_glyph_06202)
            val info3 = getString(R.string.txt_glyph_06203)
            val data = GlyphCheckItem("glyph/glyph062.png",
                63, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06301)
            val info2 = getString(R.string.txt_glyph_06302)
            val info3 = getString(R.string.txt_glyph_06303)
            val data = GlyphCheckItem("glyph/glyph063.png",
                64, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06401)
            val info2 = getString(R.string.txt_glyph_06402)
            val info3 = getString(R.string.txt_glyph_06403)
            val data = GlyphCheckItem("glyph/glyph064.png",
                65, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06501)
            val info2 = getString(R.string.txt_glyph_06502)
            val info3 = getString(R.string.txt_glyph_06503)
            val data = GlyphCheckItem("glyph/glyph065.png",
                66, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06601)
            val info2 = getString(R.string.txt_glyph_06602)
            val info3 = getString(R.string.txt_glyph_06603)
            val data = GlyphCheckItem("glyph/glyph066.png",
                67, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06701)
            val info2 = getString(R.string.txt_glyph_06702)
            val info3 = getString(R.string.txt_glyph_06703)
            val data = GlyphCheckItem("glyph/glyph067.png",
                68, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06801)
            val info2 = getString(R.string.txt_glyph_06802)
            val info3 = getString(R.string.txt_glyph_06803)
            val data = GlyphCheckItem("glyph/glyph068.png",
                69, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06901)
            val info2 = getString(R.string.txt_glyph_06902)
            val info3 = getString(R.string.txt_glyph_06903)
            val data = GlyphCheckItem("glyph/glyph069.png",
                70, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07001)
            val info2 = getString(R.string.txt_glyph_07002)
            val info3 = getString(R.string.txt_glyph_07003)
            val data = GlyphCheckItem("glyph/glyph070.png",
                71, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        // The last argument becomes 6 for twenty entries, second arguments 72 to 91.
        run {
            val info1 = getString(R.string.txt_glyph_07101)
            val info2 = getString(R.string.txt_glyph_07102)
            val info3 = getString(R.string.txt_glyph_07103)
            val data = GlyphCheckItem("glyph/glyph071.png",
                72, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07201)
            val info2 = getString(R.string.txt_glyph_07202)
            val info3 = getString(R.string.txt_glyph_07203)
            val data = GlyphCheckItem("glyph/glyph072.png",
                73, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07301)
            val info2 = getString(R.string.txt_glyph_07302)
            val info3 = getString(R.string.txt_glyph_07303)
            val data = GlyphCheckItem("glyph/glyph073.png",
                74, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07401)
            val info2 = getString(R.string.txt_glyph_07402)
            val info3 = getString(R.string.txt_glyph_07403)
            val data = GlyphCheckItem("glyph/glyph074.png",
                75, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07501)
            val info2 = getString(R.string.txt_glyph_07502)
            val info3 = getString(R.string.txt_glyph_07503)
            val data = GlyphCheckItem("glyph/glyph075.png",
                76, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07601)
            val info2 = getString(R.string.txt_glyph_07602)
            val info3 = getString(R.string.txt_glyph_07603)
            val data = GlyphCheckItem("glyph/glyph076.png",
                77, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07701)
            val info2 = getString(R.string.txt_glyph_07702)
            val info3 = getString(R.string.txt_glyph_07703)
            val data = GlyphCheckItem("glyph/glyph077.png",
                78, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07801)
            val info2 = getString(R.string.txt_glyph_07802)
            val info3 = getString(R.string.txt_glyph_07803)
            val data = GlyphCheckItem("glyph/glyph078.png",
                79, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07901)
            val info2 = getString(R.string.txt_glyph_07902)
            val info3 = getString(R.string.txt_glyph_07903)
            val data = GlyphCheckItem("glyph/glyph079.png",
                80, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08001)
            val info2 = getString(R.string.txt_glyph_08002)
            val info3 = getString(R.string.txt_glyph_08003)
            val data = GlyphCheckItem("glyph/glyph080.png",
                81, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08101)
            val info2 = getString(R.string.txt_glyph_08102)
            val info3 = getString(R.string.txt_glyph_08103)
            val data = GlyphCheckItem("glyph/glyph081.png",
                82, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08201)
            val info2 = getString(R.string.txt_glyph_08202)
            val info3 = getString(R.string.txt_glyph_08203)
            val data = GlyphCheckItem("glyph/glyph082.png",
                83, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08301)
            val info2 = getString(R.string.txt_glyph_08302)
            val info3 = getString(R.string.txt_glyph_08303)
            val data = GlyphCheckItem("glyph/glyph083.png",
                84, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08401)
            val info2 = getString(R.string.txt_glyph_08402)
            val info3 = getString(R.string.txt_glyph_08403)
            val data = GlyphCheckItem("glyph/glyph084.png",
                85, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08501)
            val info2 = getString(R.string.txt_glyph_08502)
            val info3 = getString(R.string.txt_glyph_08503)
            val data = GlyphCheckItem("glyph/glyph085.png",
                86, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08601)
            val info2 = getString(R.string.txt_glyph_08602)
            val info3 = getString(R.string.txt_glyph_08603)
            val data = GlyphCheckItem("glyph/glyph086.png",
                87, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08701)
            val info2 = getString(R.string.txt_glyph_08702)
            val info3 = getString(R.string.txt_glyph_08703)
            val data = GlyphCheckItem("glyph/glyph087.png",
                88, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08801)
            val info2 = getString(R.string.txt_glyph_08802)
            val info3 = getString(R.string.txt_glyph_08803)
            val data = GlyphCheckItem("glyph/glyph088.png",
                89, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08901)
            val info2 = getString(R.string.txt_glyph_08902)
            val info3 = getString(R.string.txt_glyph_08903)
            val data = GlyphCheckItem("glyph/glyph089.png",
                90, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09001)
            val info2 = getString(R.string.txt_glyph_09002)
            val info3 = getString(R.string.txt_glyph_09003)
            val data = GlyphCheckItem("glyph/glyph090.png",
                91, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        // The last argument becomes 7 for twenty-five entries, second arguments 92 to 116. This
        // run spans the point where file numbers line up with second arguments again, so part of
        // it follows the offset-by-one mapping and part follows the equal mapping.
        run {
            val info1 = getString(R.string.txt_glyph_09101)
            val info2 = getString(R.string.txt_glyph_09102)
            val info3 = getString(R.string.txt_glyph_09103)
            val data = GlyphCheckItem("glyph/glyph091.png",
                92, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09201)
            val info2 = getString(R.string.txt_glyph_09202)
            val info3 = getString(R.string.txt_glyph_09203)
            val data = GlyphCheckItem("glyph/glyph092.png",
                93, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09301)
            val info2 = getString(R.string.txt_glyph_09302)
            val info3 = getString(R.string.txt_glyph_09303)
            val data = GlyphCheckItem("glyph/glyph093.png",
                94, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09401)
            val info2 = getString(R.string.txt_glyph_09402)
            val info3 = getString(R.string.txt_glyph_09403)
            val data = GlyphCheckItem("glyph/glyph094.png",
                95, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09501)
            val info2 = getString(R.string.txt_glyph_09502)
            val info3 = getString(R.string.txt_glyph_09503)
            val data = GlyphCheckItem("glyph/glyph095.png",
                96, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09601)
            val info2 = getString(R.string.txt_glyph_09602)
            val info3 = getString(R.string.txt_glyph_09603)
            val data = GlyphCheckItem("glyph/glyph096.png",
                97, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09701)
            val info2 = getString(R.string.txt_glyph_09702)
            val info3 = getString(R.string.txt_glyph_09703)
            val data = GlyphCheckItem("glyph/glyph097.png",
                98, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09801)
            val info2 = getString(R.string.txt_glyph_09802)
            val info3 = getString(R.string.txt_glyph_09803)
            val data = GlyphCheckItem("glyph/glyph098.png",
                99, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09901)
            val info2 = getString(R.string.txt_glyph_09902)
            val info3 = getString(R.string.txt_glyph_09903)
            val data = GlyphCheckItem("glyph/glyph099.png",
                100, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        // From here on, the file number, the string resource number and the second argument are
        // equal again. For example, glyph101.png gets 101 and glyph141.png gets 141. File number
        // 100 is not missing from the table; the sixth entry uses it.
        run {
            val info1 = getString(R.string.txt_glyph_10101)
            val info2 = getString(R.string.txt_glyph_10102)
            val info3 = getString(R.string.txt_glyph_10103)
            val data = GlyphCheckItem("glyph/glyph101.png",
                101, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10201)
            val info2 = getString(R.string.txt_glyph_10202)
            val info3 = getString(R.string.txt_glyph_10203)
            val data = GlyphCheckItem("glyph/glyph102.png",
                102, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10301)
            val info2 = getString(R.string.txt_glyph_10302)
            val info3 = getString(R.string.txt_glyph_10303)
            val data = GlyphCheckItem("glyph/glyph103.png",
                103, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10401)
            val info2 = getString(R.string.txt_glyph_10402)
            val info3 = getString(R.string.txt_glyph_10403)
            val data = GlyphCheckItem("glyph/glyph104.png",
                104, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10501)
            val info2 = getString(R.string.txt_glyph_10502)
            val info3 = getString(R.string.txt_glyph_10503)
            val data = GlyphCheckItem("glyph/glyph105.png",
                105, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10601)
            val info2 = getString(R.string.txt_glyph_10602)
            val info3 = getString(R.string.txt_glyph_10603)
            val data = GlyphCheckItem("glyph/glyph106.png",
                106, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10701)
            val info2 = getString(R.string.txt_glyph_10702)
            val info3 = getString(R.string.txt_glyph_10703)
            val data = GlyphCheckItem("glyph/glyph107.png",
                107, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10801)
            val info2 = getString(R.string.txt_glyph_10802)
            val info3 = getString(R.string.txt_glyph_10803)
            val data = GlyphCheckItem("glyph/glyph108.png",
                108, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10901)
            val info2 = getString(R.string.txt_glyph_10902)
            val info3 = getString(R.string.txt_glyph_10903)
            val data = GlyphCheckItem("glyph/glyph109.png",
                109, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11001)
            val info2 = getString(R.string.txt_glyph_11002)
            val info3 = getString(R.string.txt_glyph_11003)
            val data = GlyphCheckItem("glyph/glyph110.png",
                110, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11101)
            val info2 = getString(R.string.txt_glyph_11102)
            val info3 = getString(R.string.txt_glyph_11103)
            val data = GlyphCheckItem("glyph/glyph111.png",
                111, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11201)
            val info2 = getString(R.string.txt_glyph_11202)
            val info3 = getString(R.string.txt_glyph_11203)
            val data = GlyphCheckItem("glyph/glyph112.png",
                112, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11301)
            val info2 = getString(R.string.txt_glyph_11302)
            val info3 = getString(R.string.txt_glyph_11303)
            val data = GlyphCheckItem("glyph/glyph113.png",
                113, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11401)
            val info2 = getString(R.string.txt_glyph_11402)
            val info3 = getString(R.string.txt_glyph_11403)
            val data = GlyphCheckItem("glyph/glyph114.png",
                114, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11501)
            val info2 = getString(R.string.txt_glyph_11502)
            val info3 = getString(R.string.txt_glyph_11503)
            val data = GlyphCheckItem("glyph/glyph115.png",
                115, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11601)
            val info2 = getString(R.string.txt_glyph_11602)
            val info3 = getString(R.string.txt_glyph_11603)
            val data = GlyphCheckItem("glyph/glyph116.png",
                116, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        // The last argument becomes 8 for twenty entries, second arguments 117 to 136. 8 is the
        // highest value it takes anywhere in the table, and 1 is the lowest.
        run {
            val info1 = getString(R.string.txt_glyph_11701)
            val info2 = getString(R.string.txt_glyph_11702)
            val info3 = getString(R.string.txt_glyph_11703)
            val data = GlyphCheckItem("glyph/glyph117.png",
                117, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11801)
            val info2 = getString(R.string.txt_glyph_11802)
            val info3 = getString(R.string.txt_glyph_11803)
            val data = GlyphCheckItem("glyph/glyph118.png",
                118, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11901)
            val info2 = getString(R.string.txt_glyph_11902)
            val info3 = getString(R.string.txt_glyph_11903)
            val data = GlyphCheckItem("glyph/glyph119.png",
                119, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12001)
            val info2 = getString(R.string.txt_glyph_12002)
            val info3 = getString(R.string.txt_glyph_12003)
            val data = GlyphCheckItem("glyph/glyph120.png",
                120, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12101)
            val info2 = getString(R.string.txt_glyph_12102)
            val info3 = getString(R.string.txt_glyph_12103)
            val data = GlyphCheckItem("glyph/glyph121.png",
                121, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12201)
            val info2 = getString(R.string.txt_glyph_12202)
            val info3 = getString(R.string.txt_glyph_12203)
            val data = GlyphCheckItem("glyph/glyph122.png",
                122, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12301)
            val info2 = getString(R.string.txt_glyph_12302)
            val info3 = getString(R.string.txt_glyph_12303)
            val data = GlyphCheckItem("glyph/glyph123.png",
                123, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12401)
            val info2 = getString(R.string.txt_glyph_12402)
            val info3 = getString(R.string.txt_glyph_12403)
            val data = GlyphCheckItem("glyph/glyph124.png",
                124, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12501)
            val info2 = getString(R.string.txt_glyph_12502)
            val info3 = getString(R.string.txt_glyph_12503)
            val data = GlyphCheckItem("glyph/glyph125.png",
                125, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12601)
            val info2 = getString(R.string.txt_glyph_12602)
            val info3 = getString(R.string.txt_glyph_12603)
            val data = GlyphCheckItem("glyph/glyph126.png",
                126, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12701)
            val info2 = getString(R.string.txt_glyph_12702)
            val info3 = getString(R.string.txt_glyph_12703)
            val data = GlyphCheckItem("glyph/glyph127.png",
                127, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12801)
            val info2 = getString(R.string.txt_glyph_12802)
            val info3 = getString(R.string.txt_glyph_12803)
            val data = GlyphCheckItem("glyph/glyph128.png",
                128, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12901)
            val info2 = getString(R.string.txt_glyph_12902)
            val info3 = getString(R.string.txt_glyph_12903)
            val data = GlyphCheckItem("glyph/glyph129.png",
                129, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13001)
            val info2 = getString(R.string.txt_glyph_13002)
            val info3 = getString(R.string.txt_glyph_13003)
            val data = GlyphCheckItem("glyph/glyph130.png",
                130, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13101)
            val info2 = getString(R.string.txt_glyph_13102)
            val info3 = getString(R.string.txt_glyph_13103)
            val data = GlyphCheckItem("glyph/glyph131.png",
                131, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13201)
            val info2 = getString(R.string.txt_glyph_13202)
            val info3 = getString(R.string.txt_glyph_13203)
            val data = GlyphCheckItem("glyph/glyph132.png",
                132, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13301)
            val info2 = getString(R.string.txt_glyph_13302)
            val info3 = getString(R.string.txt_glyph_13303)
            val data = GlyphCheckItem("glyph/glyph133.png",
                133, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13401)
            val info2 = getString(R.string.txt_glyph_13402)
            val info3 = getString(R.string.txt_glyph_13403)
            val data = GlyphCheckItem("glyph/glyph134.png",
                134, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13501)
            val info2 = getString(R.string.txt_glyph_13502)
            val info3 = getString(R.string.txt_glyph_13503)
            val data = GlyphCheckItem("glyph/glyph135.png",
                135, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13601)
            val info2 = getString(R.string.txt_glyph_13602)
            val info3 = getString(R.string.txt_glyph_13603)
            val data = GlyphCheckItem("glyph/glyph136.png",
                136, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        // The last argument drops back to 1 here, for second arguments 137 to 140, so the table is
        // not sorted by the last argument. Code that groups items by that value must scan the
        // whole list rather than assume each value forms one contiguous block. Across the whole
        // table, value 1 appears on sixteen items: the twelve at the start plus these four.
        run {
            val info1 = getString(R.string.txt_glyph_13701)
            val info2 = getString(R.string.txt_glyph_13702)
            val info3 = getString(R.string.txt_glyph_13703)
            val data = GlyphCheckItem("glyph/glyph137.png",
                137, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13801)
            val info2 = getString(R.string.txt_glyph_13802)
            val info3 = getString(R.string.txt_glyph_13803)
            val data = GlyphCheckItem("glyph/glyph138.png",
                138, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13901)
            val info2 = getString(R.string.txt_glyph_13902)
            val info3 = getString(R.string.txt_glyph_13903)
            val data = GlyphCheckItem("glyph/glyph139.png",
                139, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_14001)
            val info2 = getString(R.string.txt_glyph_14002)
            val info3 = getString(R.string.txt_glyph_14003)
            val data = GlyphCheckItem("glyph/glyph140.png",
                140, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        // The final entry takes last argument 2, which brings value 2 to ten items: the nine with
        // second arguments 13 to 21 plus this one. Counting every entry, values 1 to 8 appear 16,
        // 10, 7, 5, 38, 20, 25 and 20 times, which sums to 141. The list ends here, so its size
        // and its largest second argument are both 141.
        run {
            val info1 = getString(R.string.txt_glyph_14101)
            val info2 = getString(R.string.txt_glyph_14102)
            val info3 = getString(R.string.txt_glyph_14103)
            val data = GlyphCheckItem("glyph/glyph141.png",
                141, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
    }
}
