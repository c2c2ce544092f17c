/*
 * Plugs the used list into the shared swipe handling: the base class gets both swipe directions,
 * and this subclass says which GlyphDataManager call takes a swiped row and which counts bound the
 * list.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper

/**
 * Swipe on the used list (tab 2): left moves the row back to the unused list, right on to the
 * invalid list, as the tabs stand left to right. layoutDS is not needed for swiping.
 */
class UsedListTouchCallback(
    activity: PasscodeListActivity,
    layoutDS: LayoutDisplaySize,
    mGlyphDM: GlyphDataManager,
    listAdapter: ComListAdapter,
    txtViewListNum: TextView
) : PasscodeListTouchCallback(activity, mGlyphDM, listAdapter, txtViewListNum, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * Only LEFT is tested for, so any other direction the base class passes goes to the invalid
     * list.
     */
    override fun move(direction: Int, row: Int) = if (direction == ItemTouchHelper.LEFT) {
        mGlyphDM.delComUsedListElm(row)
    } else {
        mGlyphDM.delInvalidUsedListElm(row)
    }

    override fun listNum() = mGlyphDM.getUsedListNum()

    override fun listMaxNum() = mGlyphDM.getMUsedList_MaxNum()
}
