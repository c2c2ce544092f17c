/*
 * Shows ComListItem rows in a RecyclerView, each with a 1-based index, the passcode and the
 * formatted input date. The row background depends on lock state and row parity.
 * onCreateViewHolder inflates each row once, sizes its three text views through LayoutDisplaySize
 * and attaches the click listener, and onBindViewHolder only fills values. A click passes the
 * holder's current adapter position to the onItemClicked callback, and setComList replaces the
 * whole list.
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

class ComListAdapter(context: Context, private val onItemClicked: (Int) -> Unit)
    : RecyclerView.Adapter<ComListAdapter.ListViewHolder>() {

    private val mContext = context
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Read by getItemCount and onBindViewHolder. An empty list shows no rows.
     */
    var mArrayList: List<ComListItem> = arrayListOf()

    val layoutsize = LayoutDisplaySize(context)

    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layoutList: LinearLayout = view.findViewById(R.id.layout_comfile)
        val txtComNumber: TextView = view.findViewById(R.id.txtViewComNumber)
        val txtComPass: TextView = view.findViewById(R.id.txtViewComPasscode)
        val txtComDate: TextView = view.findViewById(R.id.txtViewComDate)
    }

    override fun getItemCount(): Int = mArrayList.size

    override fun onBindViewHolder(holder:ListViewHolder, postion:Int) {
        val item = mArrayList[postion]
        //ロック状態によって背景色を変更
        if (item.flgLock != 0) {
            // Any nonzero flgLock takes priority over the even and odd colors.
            holder.layoutList.setBackgroundResource(R.color.listLock)
        } else if((postion % 2) == 0) {
            // Parity follows the 0-based position, so the row shown as number 1 (position 0) gets
            // listEven.
            holder.layoutList.setBackgroundResource(R.color.listEven)
        }
        else {
            holder.layoutList.setBackgroundResource(R.color.listOdd)
        }
        // Numbering is position plus one, not stored in the item, so it shifts when rows are
        // reordered or removed.
        holder.txtComNumber.text = (postion + 1).toString()
        holder.txtComPass.text = item.passcode
        // A null date sets an empty string, so a recycled view does not keep the previous row's
        // date.
        holder.txtComDate.text = if (item.input_date != null) DateFormat.format(mContext.getString(R.string.txt_format_date_passcode), item.input_date) else ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = inflater.inflate(R.layout.list_com_row, parent, false)

        //レイアウトサイズの設定
        val txtNo: TextView = view.findViewById(R.id.txtViewComNumber)
        layoutsize.mSetLayoutProperty(txtNo, LayoutDisplaySize.ViewParts.ComListLstNo)
        val txtPass: TextView = view.findViewById(R.id.txtViewComPasscode)
        layoutsize.mSetLayoutProperty(txtPass, LayoutDisplaySize.ViewParts.ComListLstItem)
        val txtdate: TextView = view.findViewById(R.id.txtViewComDate)
        layoutsize.mSetLayoutProperty(txtdate, LayoutDisplaySize.ViewParts.ComListLstItem)

        val holder = ListViewHolder(view)

        //クリックイベントの設定
        view.setOnClickListener{
            // The position is read when the click happens, not captured at creation, because a
            // holder is reused for different positions.
            onItemClicked(holder.adapterPosition)
        }

        return holder
    }

    fun setComList(mComList: ArrayList<ComListItem>) {
        // Only swaps the reference; the rows shown change once the RecyclerView rebinds.
        this.mArrayList = mComList
    }
}
