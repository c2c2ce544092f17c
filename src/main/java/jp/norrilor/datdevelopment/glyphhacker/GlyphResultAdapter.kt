/*
 * Shows up to five past results, newest first, with a row number, the formatted date and the
 * percentage correct. setResultList supplies the list and the ring-buffer index, and
 * onBindViewHolder maps each display position through getListIndex before reading an item. A row
 * click passes the holder's display position, not the list index, to onItemClicked.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class GlyphResultAdapter(
    context: Context,
    private val onItemClicked: (Int) -> Unit
) :
    RecyclerView.Adapter<GlyphResultAdapter.ListViewHolder>() {
    private val mContext: Context

    private val inflater: LayoutInflater
    var mArrayList: List<GlyphResultItem> = ArrayList()
    private var mListIndex = 0
    /**
     * Capacity of the ring buffer; lists with fewer items are treated as filled in order from
     * index 0.
     */
    private val mResultList_MaxNum = 5     //表示テスト点履歴最大数
    val layoutsize: LayoutDisplaySize

    init {
        mContext = context
        inflater = LayoutInflater.from(context)
        layoutsize = LayoutDisplaySize(mContext)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, postion: Int) {
        val lstindx = getListIndex(postion)
        val item: GlyphResultItem = mArrayList[lstindx]

        // The number is the display rank, not the index in the stored list.
        holder.txtResultNo.text = (postion + 1).toString()

        // A null date leaves the date text empty.
        holder.txtResultDate.text = if (item.challenge_date != null) {
            DateFormat.format(mContext.getString(R.string.txt_format_date), item.challenge_date)
        } else ""
        // Integer division truncates, so 3 correct out of 7 shows 42; a number_question of zero
        // throws ArithmeticException.
        holder.txtResultRate.text = (item.number_correct * 100 / item.number_question).toString() + mContext.getString(R.string.txt_rate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = inflater.inflate(R.layout.layout_result_row, parent, false)
        val holder = ListViewHolder(view)
        //No
        layoutsize.mSetLayoutProperty(holder.txtResultNo,LayoutDisplaySize.ViewParts.JudgeLstNo)
        //日付
        layoutsize.mSetLayoutProperty(holder.txtResultDate,LayoutDisplaySize.ViewParts.JudgeLstDate)
        //結果
        layoutsize.mSetLayoutProperty(holder.txtResultRate,LayoutDisplaySize.ViewParts.JudgeLstResult)
        view.setOnClickListener {
            // The position is read at click time and can be RecyclerView.NO_POSITION (-1) while a
            // layout update is pending.
            val position = holder.adapterPosition
            onItemClicked(position)
        }
        return holder
    }

    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layoutReslut: LinearLayout
        val txtResultNo: TextView
        val txtResultDate: TextView
        val txtResultRate: TextView

        init {
            layoutReslut = view.findViewById(R.id.layout_result)
            txtResultNo = view.findViewById(R.id.txtViewResultNo)
            txtResultDate = view.findViewById(R.id.txtViewResultDate)
            txtResultRate = view.findViewById(R.id.txtViewResultRate)
        }
    }

    fun setResultList(mResutlList: ArrayList<GlyphResultItem>, indx: Int) {
        mArrayList = mResutlList
        // indx is read as the slot just after the newest entry; it is ignored until the list holds
        // five items.
        mListIndex = indx
    }

    // Maps a display position to the list index, newest first; a full list is a ring buffer starting at mListIndex
    private fun getListIndex(pos: Int): Int {
        var lstidx = pos

        if (mArrayList.size < mResultList_MaxNum) {
            // A partial list is reversed: with 3 items, positions 0, 1, 2 map to indexes 2, 1, 0.
            lstidx = mArrayList.size - pos - 1
        } else {
            if (pos >= mListIndex) {
                // With a full list and mListIndex 2, positions 2, 3, 4 map to 4, 3, 2.
                lstidx = mResultList_MaxNum + mListIndex - pos - 1
            } else {
                // With mListIndex 2, positions 0 and 1 map to 1 and 0, the two newest entries.
                lstidx = mListIndex - pos - 1
            }
        }

        return (lstidx)
    }


}
