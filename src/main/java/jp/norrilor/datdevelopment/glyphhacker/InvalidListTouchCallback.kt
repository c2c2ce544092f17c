package jp.norrilor.datdevelopment.glyphhacker

import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe on the invalid list (tab 3): left moves the row back to the used list. There is no list
 * function from invalid to unused, so only left is offered. A row that cannot move (the used list
 * is full) slides back. layoutDS is not needed for swiping.
 */
class InvalidListTouchCallback(
    private val activity: PasscodeListActivity,
    layoutDS: LayoutDisplaySize,
    private val mGlyphDM: GlyphDataManager,
    private val listAdapter: ComListAdapter,
    private val txtViewListNum: TextView
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // The list function counts rows from 1. 0 is moved; 1 (bad row) and 2 (used list full)
        // move nothing.
        if (mGlyphDM.delUsedInvalidListElm(position + 1) == 0) {
            listAdapter.notifyItemRemoved(position)
            listAdapter.notifyItemRangeChanged(position, listAdapter.itemCount - position)
            activity.passnum = mGlyphDM.getInvalidListNum()
            activity.strpassnum = activity.passnum.toString() + "/" + mGlyphDM.getMInvalidList_MaxNum()
            txtViewListNum.text = activity.strpassnum
        } else {
            listAdapter.notifyItemChanged(position)
        }
    }
}
