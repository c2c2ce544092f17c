/*
 * Shows a list of PlayListItem rows, each with a thumbnail and a summary. onCreateViewHolder
 * inflates a row, sizes its image and text through LayoutDisplaySize, and wires a click on the row
 * layout to the callback. onBindViewHolder fills a row from the item at that position. setPlayList
 * replaces the backing list without notifying the adapter of the change.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class PlayListAdapter(context: Context, private val onItemClicked: (Int) -> Unit)
    : RecyclerView.Adapter<PlayListAdapter.ListViewHolder>() {
    private val mContext = context
    private val inflater = LayoutInflater.from(mContext)
    var mArrayList : List<PlayListItem> = ArrayList<PlayListItem>()
    val layoutsize = LayoutDisplaySize(mContext)

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val row = mArrayList[position]
        // サムネイルのセット
        val rawAssetManager = mContext.resources.assets
        try {
            // rid is opened as an asset path and use closes the stream; any exception, such as a
            // missing asset, falls back to the placeholder drawable.
            rawAssetManager.open(row.rid).use { inpstr->
                val bmp = BitmapFactory.decodeStream(inpstr)
                holder.imgMovie.setImageBitmap(bmp)
            }
        }
        catch (e: Exception){
            holder.imgMovie.setImageResource(R.drawable.thumbnail)
        }

        // 説明文のセット
        holder.txtSummary.text = row.summary
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = inflater.inflate(R.layout.list_play_row, parent, false)
        // レイアウト位置情報の作成
        val layout = view.findViewById<LinearLayout>(R.id.layout_playlist)
        val imgMovie = view.findViewById<ImageView>(R.id.imgViewPlayList)
        layoutsize.mSetLayoutProperty(imgMovie, LayoutDisplaySize.ViewParts.SetPlayView)
        val txtSummary = view.findViewById<TextView>(R.id.txtViewPlayList)
        layoutsize.mSetLayoutProperty(txtSummary, LayoutDisplaySize.ViewParts.SetPlayText)

        // 表示する行のデータをセットするためのViewHolder
        val holder = ListViewHolder(view)
        layout.setOnClickListener {
            // The position is read when the click happens, so it follows later moves; it can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            val position = holder.adapterPosition
            onItemClicked(position)
        }
        return holder
    }

    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looks up the same views that onCreateViewHolder sized, so binding reuses them.
         */
        val imgMovie: ImageView = view.findViewById(R.id.imgViewPlayList)
        val txtSummary: TextView = view.findViewById(R.id.txtViewPlayList)
    }

    fun setPlayList(mMovieList: ArrayList<PlayListItem>) {
        // Stores the caller's list reference, so later changes to that list show through the
        // adapter.
        mArrayList = mMovieList
    }
}
