/*
 * Binds one row per infer item, showing its 1-based number, a glyph image read from assets, and a
 * progress bar with a percent label. The data arrives through setGlyphInferList, and each row
 * pairs the infer item and the check item at the same position. onCreateViewHolder sizes each
 * row's views with LayoutDisplaySize. onBindViewHolder computes a weighted rate from the best
 * reward in the pos, last and vector lists.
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

class GlyphProgressAdapter(context: Context, private val onItemClicked: () -> Unit) : RecyclerView.Adapter<GlyphProgressAdapter.ListViewHolder>() {
    private val mContext = context
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Both lists default to empty, so the item count is 0 until setGlyphInferList is called.
     */
    var mArrayList: List<GlyphDataManager.GlyphInferSourceItem> = ArrayList()
    var mGlyphList: List<GlyphCheckItem> = ArrayList()
    val layoutsize = LayoutDisplaySize(context)

    /**
     * The count follows only the infer list, so a shorter mGlyphList makes onBindViewHolder throw
     * IndexOutOfBoundsException.
     */
    override fun getItemCount(): Int = mArrayList.size

    override fun onBindViewHolder(holder: ListViewHolder, postion: Int) {
        val data = mArrayList[postion]
        val glyphdata = mGlyphList[postion]
        holder.txtGlyphNo.text = (postion + 1).toString()
        val mAM = mContext.getResources().getAssets()
        // rid is used as an asset path; if opening or reading it throws, the glyph000 drawable is
        // shown instead.
        try {
            mAM.open(glyphdata.rid).use { iStream ->
                val bitmap = BitmapFactory.decodeStream(iStream)
                holder.imgGlyph.setImageBitmap(bitmap)
            }
        } catch (e: Exception) {
            holder.imgGlyph.setImageResource(R.drawable.glyph000)
        }
        // Each loop keeps the highest reward in its list; an empty list, or one with no positive
        // reward, leaves the value at 0.
        var reward_pos = 0
        for (item in data.pos) {
            if(item.reward > reward_pos) reward_pos = item.reward
        }
        var reward_last = 0
        for (item in data.last) {
            if(item.reward > reward_last) reward_last = item.reward
        }
        var reward_vector = 0
        for (item in data.vector) {
            if(item.reward > reward_vector) reward_vector = item.reward
        }
        // A 2:2:1 weighted average, truncated. For example, pos 100, last 50 and vector 40 give
        // (200+100+40)/5 = 68.
        val rewardrate = (reward_pos*2+reward_last*2+reward_vector)/5
        val param1 = holder.txtProgress.layoutParams
        // The bar is that percent of the row's progress width: a width of 300 at 68 gives 204.
        param1.width = layoutsize.mGetWidthProgressLyProgress() * rewardrate / 100
        holder.txtProgress.layoutParams = param1
        holder.txtRate.text = rewardrate.toString() + mContext.getString(R.string.txt_rate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val itemView = inflater.inflate(R.layout.layout_progress_row, parent, false)

        val txtGlyphNo = itemView.findViewById<TextView>(R.id.txtViewGlyphNo)
        layoutsize.mSetLayoutProperty(txtGlyphNo,LayoutDisplaySize.ViewParts.ProgressLyNo)
        val imgGlyph = itemView.findViewById<ImageView>(R.id.imgViewGlyph)
        layoutsize.mSetLayoutProperty(imgGlyph,LayoutDisplaySize.ViewParts.ProgressLyGlyph)
        val layoutProgress = itemView.findViewById<LinearLayout>(R.id.layout_progress_view)
        layoutsize.mSetLayoutProperty(layoutProgress,LayoutDisplaySize.ViewParts.ProgressLyProgress)
        val txtRate = itemView.findViewById<TextView>(R.id.txtViewTextProgressRate)
        layoutsize.mSetLayoutProperty(txtRate,LayoutDisplaySize.ViewParts.ProgressLyRate)

        return ListViewHolder(itemView).apply {
            // The click forwards no position or item, so the callback cannot tell which row was
            // tapped.
            itemView.setOnClickListener {
                onItemClicked()
            }
        }
    }

    /**
     * Views are looked up once per holder, so binding does not search the view tree again.
     */
    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtGlyphNo = view.findViewById<TextView>(R.id.txtViewGlyphNo)
        val imgGlyph = view.findViewById<ImageView>(R.id.imgViewGlyph)
        val txtProgress = view.findViewById<TextView>(R.id.txtViewTextProgress)
        val txtRate = view.findViewById<TextView>(R.id.txtViewTextProgressRate)
    }

    /**
     * This stores the given lists by reference and does not call notifyDataSetChanged, so it must
     * run before the adapter is attached, as the activity does.
     */
    fun setGlyphInferList(mInferlList: ArrayList<GlyphDataManager.GlyphInferSourceItem>, mGlyphList:ArrayList<GlyphCheckItem>) {
        mArrayList = mInferlList            //推論リスト
        this.mGlyphList = mGlyphList        //全体の字画リスト
    }




}
