/*
 * Base swipe handler for the passcode list tabs, built on ItemTouchHelper.SimpleCallback with no
 * drag directions and the tab's swipe directions. onSwiped passes the swipe direction and the
 * row's 1-based number to the subclass's move. On success it notifies the adapter of the removal
 * and rewrites the activity's count text as passnum/max.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * The swipe shared by the passcode list's three tabs. Each tab says where a swiped row goes and
 * which list it counts; a row that moved leaves the list and the count is shown again, and a row
 * that cannot move (the target list is full) slides back.
 */
abstract class PasscodeListTouchCallback(
    private val activity: PasscodeListActivity,
    protected val mGlyphDM: GlyphDataManager,
    private val listAdapter: ComListAdapter,
    private val txtViewListNum: TextView,
    swipeDirs: Int
) : ItemTouchHelper.SimpleCallback(0, swipeDirs) {

    /** Moves row (counted from 1) as direction says: 0 is moved; 1 (bad row) and 2 (target full) move nothing. */
    protected abstract fun move(direction: Int, row: Int): Int
    /**
     * Current size of this tab's list, shown before the slash.
     */
    protected abstract fun listNum(): Int
    /**
     * This tab's list capacity, shown after the slash.
     */
    protected abstract fun listMaxNum(): Int

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Reordering by drag is never accepted.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // adapterPosition is 0-based while move counts from 1, so the third row (position 2) is
        // passed as 3.
        if (move(direction, position + 1) == 0) {
            // The adapter holds the manager's list itself, so the row is already gone from it.
            // The rows below are rebound for their new numbers and stripes.
            listAdapter.notifyItemRemoved(position)
            listAdapter.notifyItemRangeChanged(position, listAdapter.itemCount - position)
            activity.passnum = listNum()
            // For example, 4 codes in a list of capacity 10 show as 4/10.
            activity.strpassnum = activity.passnum.toString() + "/" + listMaxNum()
            txtViewListNum.text = activity.strpassnum
        } else {
            // Rebinding the unchanged row draws it back into place after the swipe animation.
            listAdapter.notifyItemChanged(position)
        }
    }
}
