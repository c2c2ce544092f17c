/*
 * Supplies the invalid list's rules to PasscodeListTouchCallback: one allowed swipe direction, the
 * call that moves a row out, and the list's count and limit.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper

/**
 * Swipe on the invalid list (tab 3): left moves the row back to the used list. There is no list
 * function from invalid to unused, so only left is offered. layoutDS is not needed for swiping.
 */
class InvalidListTouchCallback(
    activity: PasscodeListActivity,
    layoutDS: LayoutDisplaySize,
    mGlyphDM: GlyphDataManager,
    listAdapter: ComListAdapter,
    txtViewListNum: TextView
) : PasscodeListTouchCallback(activity, mGlyphDM, listAdapter, txtViewListNum, ItemTouchHelper.LEFT) {

    /**
     * direction is ignored, since LEFT is the only swipe enabled above.
     */
    override fun move(direction: Int, row: Int) = mGlyphDM.delUsedInvalidListElm(row)

    override fun listNum() = mGlyphDM.getInvalidListNum()

    override fun listMaxNum() = mGlyphDM.getMInvalidList_MaxNum()
}
