package jp.norrilor.datdevelopment.glyphhacker

import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe on the used list (tab 2): left moves the row back to the unused list, right on to the
 * invalid list, as the tabs stand left to right. A row that cannot move (the target list is full)
 * slides back. layoutDS is not needed for swiping.
 */
class UsedListTouchCallback(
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
        val ret = if (direction == ItemTouchHelper.LEFT) {
            mGlyphDM.delComUsedListElm(position + 1)
        } else {
            mGlyphDM.delInvalidUsedListElm(position + 1)
        }
        if (ret == 0) {
            listAdapter.notifyItemRemoved(position)
            listAdapter.notifyItemRangeChanged(position, listAdapter.itemCount - position)
            activity.passnum = mGlyphDM.getUsedListNum()
            activity.strpassnum = activity.passnum.toString() + "/" + mGlyphDM.getMUsedList_MaxNum()
            txtViewListNum.text = activity.strpassnum
        } else {
            listAdapter.notifyItemChanged(position)
        }
    }
}
