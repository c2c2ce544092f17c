/*
 * Supplies the unused list's rules to PasscodeListTouchCallback: which swipe directions it allows,
 * which GlyphDataManager call takes a swiped row away, and the list's count and size limit.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper

/**
 * Swipe on the unused list (tab 1): right moves the row to the used list, left to the invalid
 * list. layoutDS is not needed for swiping.
 */
class ComListTouchCallback(
    activity: PasscodeListActivity,
    layoutDS: LayoutDisplaySize,
    mGlyphDM: GlyphDataManager,
    listAdapter: ComListAdapter,
    txtViewListNum: TextView
) : PasscodeListTouchCallback(activity, mGlyphDM, listAdapter, txtViewListNum, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * Any direction other than RIGHT goes to the invalid list; only LEFT and RIGHT are enabled.
     */
    override fun move(direction: Int, row: Int) = if (direction == ItemTouchHelper.RIGHT) {
        mGlyphDM.delUsedComListElm(row)
    } else {
        mGlyphDM.delInvalidComListElm(row)
    }

    override fun listNum() = mGlyphDM.getComListNum()

    override fun listMaxNum() = mGlyphDM.getMComList_MaxNum()
}
