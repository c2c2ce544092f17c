/*
 * RecyclerView adapter for a ranked list of glyph sequences. Each row shows a 1-based rank, up to
 * five glyph images read from app assets by path, and a time. onCreateViewHolder inflates a row,
 * sizes its child views through LayoutDisplaySize and wires a click callback. onBindViewHolder
 * then fills the cached views from the item at that position. setSequenceList swaps in the backing
 * list.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

/**
 * onItemClicked receives no arguments, so it cannot tell which row was tapped.
 */
class GlyphSequenceComAdapter (context: Context, private val onItemClicked: () -> Unit) : RecyclerView.Adapter<GlyphSequenceComAdapter.ListViewHolder>() {
    private val mContext : Context
    private val inflater = LayoutInflater.from(context)
    /**
     * Created in init from the constructor context and used only when rows are created.
     */
    val layoutsize: LayoutDisplaySize
    /**
     * Starts empty, so getItemCount returns 0 until setSequenceList is called.
     */
    var mArrayList: List<GlyphSequenceItem> = ArrayList()
    /**
     * Looks up each row's child views once, so a recycled row is rebound without repeating
     * findViewById.
     */
    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtRankNo: TextView = view.findViewById(R.id.txtViewRankNo)
        val imgGlyphSeq1: ImageView = view.findViewById(R.id.imgViewGlyphSeq1)
        val imgGlyphSeq2: ImageView = view.findViewById(R.id.imgViewGlyphSeq2)
        val imgGlyphSeq3: ImageView = view.findViewById(R.id.imgViewGlyphSeq3)
        val imgGlyphSeq4: ImageView = view.findViewById(R.id.imgViewGlyphSeq4)
        val imgGlyphSeq5: ImageView = view.findViewById(R.id.imgViewGlyphSeq5)
        val txtTime: TextView = view.findViewById(R.id.txtViewGlyphTime)
    }


    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, postion: Int) {
        val item: GlyphSequenceItem = mArrayList[postion]

        // The rank comes from the list position, not from item.listno; position 0 shows "1".
        holder.txtRankNo.text = (postion + 1).toString()

        var assets = mContext.resources.assets

        // An empty path marks an unused slot, which gets the unvisible drawable. Each slot is
        // always set, so a recycled row never keeps an old glyph.
        if (item.glyph1rid != "") {
            try {
                // use closes the asset stream even if decoding throws. decodeStream returns null
                // for undecodable data, which clears the image instead of throwing.
                assets.open(item.glyph1rid).use { inputStream ->
                    val bm = BitmapFactory.decodeStream(inputStream)
                    holder.imgGlyphSeq1.setImageBitmap(bm)
                }
            } catch (e: Exception) {
                // Reached when the asset path does not exist or reading fails, and falls back to
                // the same placeholder as an empty slot.
                holder.imgGlyphSeq1.setImageResource(R.drawable.unvisible)
            }
        } else {
            holder.imgGlyphSeq1.setImageResource(R.drawable.unvisible)
        }

        if (item.glyph2rid != "") {
            try {
                assets.open(item.glyph2rid).use { inputStream ->
                    val bm = BitmapFactory.decodeStream(inputStream)
                    holder.imgGlyphSeq2.setImageBitmap(bm)
                }
            } catch (e: Exception) {
                holder.imgGlyphSeq2.setImageResource(R.drawable.unvisible)
            }
        } else {
            holder.imgGlyphSeq2.setImageResource(R.drawable.unvisible)
        }

        if (item.glyph3rid != "") {
            try {
                assets.open(item.glyph3rid).use { inputStream ->
                    val bm = BitmapFactory.decodeStream(inputStream)
                    holder.imgGlyphSeq3.setImageBitmap(bm)
                }
            } catch (e: Exception) {
                holder.imgGlyphSeq3.setImageResource(R.drawable.unvisible)
            }
        } else {
            holder.imgGlyphSeq3.setImageResource(R.drawable.unvisible)
        }

        if (item.glyph4rid != "") {
            try {
                assets.open(item.glyph4rid).use { inputStream ->
                    val bm = BitmapFactory.decodeStream(inputStream)
                    holder.imgGlyphSeq4.setImageBitmap(bm)
                }
            } catch (e: Exception) {
                holder.imgGlyphSeq4.setImageResource(R.drawable.unvisible)
            }
        } else {
            holder.imgGlyphSeq4.setImageResource(R.drawable.unvisible)
        }

        if (item.glyph5rid != "") {
            try {
                assets.open(item.glyph5rid).use { inputStream ->
                    val bm = BitmapFactory.decodeStream(inputStream)
                    holder.imgGlyphSeq5.setImageBitmap(bm)
                }
            } catch (e: Exception) {
                holder.imgGlyphSeq5.setImageResource(R.drawable.unvisible)
            }
        } else {
            holder.imgGlyphSeq5.setImageResource(R.drawable.unvisible)
        }

        // The time is shown as a plain integer with no formatting.
        holder.txtTime.text = item.time.toString()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.layout_seq_row, parent, false)

        val txtRankNo = view.findViewById<TextView>(R.id.txtViewRankNo)
        // Sizing happens only when a row is created. A recycled holder keeps these properties, and
        // binding never reapplies them.
        layoutsize.mSetLayoutProperty(txtRankNo, LayoutDisplaySize.ViewParts.SeqLyTxtNo)

        val imvIconView1 = view.findViewById<ImageView>(R.id.imgViewGlyphSeq1)
        layoutsize.mSetLayoutProperty(imvIconView1, LayoutDisplaySize.ViewParts.SeqLyView)

        val imvIconView2 = view.findViewById<ImageView>(R.id.imgViewGlyphSeq2)
        layoutsize.mSetLayoutProperty(imvIconView2, LayoutDisplaySize.ViewParts.SeqLyView)

        val imvIconView3 = view.findViewById<ImageView>(R.id.imgViewGlyphSeq3)
        layoutsize.mSetLayoutProperty(imvIconView3, LayoutDisplaySize.ViewParts.SeqLyView)

        val imvIconView4 = view.findViewById<ImageView>(R.id.imgViewGlyphSeq4)
        layoutsize.mSetLayoutProperty(imvIconView4, LayoutDisplaySize.ViewParts.SeqLyView)

        val imvIconView5 = view.findViewById<ImageView>(R.id.imgViewGlyphSeq5)
        layoutsize.mSetLayoutProperty(imvIconView5, LayoutDisplaySize.ViewParts.SeqLyView)

        val txtViewTime = view.findViewById<TextView>(R.id.txtViewGlyphTime)
        layoutsize.mSetLayoutProperty(txtViewTime, LayoutDisplaySize.ViewParts.SeqLyTxtTime)

        val holder = ListViewHolder(view)
        // The listener is set on the whole row view, so a tap anywhere in the row triggers the
        // callback.
        view.setOnClickListener {
            onItemClicked()
        }
        return holder
    }

    /**
     * Stores the caller's list by reference, so later changes to it show through. The adapter is
     * not notified here, so the caller must trigger a refresh.
     */
    fun setSequenceList(mSequencelList: ArrayList<GlyphSequenceItem>) {
        mArrayList = mSequencelList
    }

    /**
     * Runs after the inflater property initializer, assigning the two vals declared without
     * initializers.
     */
    init {
        mContext = context
        layoutsize = LayoutDisplaySize(context)
    }
}
