package jp.norrilor.datdevelopment.glyphhacker

import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe on the unused list (tab 1): right moves the row to the used list, left to the invalid
 * list. A row that cannot move (the target list is full) slides back. layoutDS is not needed for
 * swiping.
 */
class ComListTouchCallback(
    private val activity: PasscodeListActivity,
    layoutDS: LayoutDisplaySize,
    private val mGlyphDM: GlyphDataManager,
    private val listAdapter: ComListAdapter,
    private val txtViewListNum: TextView
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // The list functions count rows from 1. 0 is moved; 1 (bad row) and 2 (target full) move
        // nothing.
        val ret = if (direction == ItemTouchHelper.RIGHT) {
            mGlyphDM.delUsedComListElm(position + 1)
        } else {
            mGlyphDM.delInvalidComListElm(position + 1)
        }
        if (ret == 0) {
            // The adapter holds the manager's list itself, so the row is already gone from it.
            // The rows below are rebound for their new numbers and stripes.
            listAdapter.notifyItemRemoved(position)
            listAdapter.notifyItemRangeChanged(position, listAdapter.itemCount - position)
            activity.passnum = mGlyphDM.getComListNum()
            activity.strpassnum = activity.passnum.toString() + "/" + mGlyphDM.getMComList_MaxNum()
            txtViewListNum.text = activity.strpassnum
        } else {
            listAdapter.notifyItemChanged(position)
        }
    }
}
