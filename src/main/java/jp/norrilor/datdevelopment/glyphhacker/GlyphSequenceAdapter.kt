/*
 * Shows a list of glyph sequences as rows, each with a 1-based rank number, up to five glyph
 * images and a time, and highlights one selected row. onCreateViewHolder inflates a row, sizes its
 * parts through LayoutDisplaySize and installs a click listener. The listener records the tapped
 * position, redraws every row and passes that item's listno to onItemClicked. onBindViewHolder
 * loads each glyph image from the app's assets by path and falls back to a placeholder drawable.
 * setSequenceList and initSelect change state without redrawing, so the caller must notify the
 * adapter afterwards.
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

class GlyphSequenceAdapter(context: Context,
         private val onItemClicked: (Int) -> Unit) : RecyclerView.Adapter<GlyphSequenceAdapter.ListViewHolder>()
{
    private val inflater: LayoutInflater
    private val mContext = context
    /**
     * Backing list read by getItemCount, onBindViewHolder and the click listener; setSequenceList
     * replaces it as a whole.
     */
    var mArrayList : MutableList<GlyphSequenceItem> = ArrayList()
    val layoutsize = LayoutDisplaySize(context)
    /**
     * Adapter position of the highlighted row. Positions start at 0, so -1 matches no row and
     * nothing is highlighted.
     */
    private var selectIdx = -1

    // 初期化
    init {
        // LayoutInflaterの生成
        inflater = LayoutInflater.from(context)
    }

    //  リストの件数
    override fun getItemCount(): Int {
        return mArrayList.size
    }

    // アイテムの表示情報を設定
    override fun onBindViewHolder(holder: ListViewHolder, postion:Int) {
        val glyphItem = mArrayList[postion]
        // Display rank is one more than the position, so position 0 shows "1".
        val pos = postion + 1
        // 文字列の設定
        if (selectIdx == postion) {
            holder.layoutSequence.setBackgroundColor(mContext.resources.getColor(R.color.listSelect))
        } else {
            holder.layoutSequence.setBackgroundColor(mContext.resources.getColor(R.color.colorTransparentList))
        }
        holder.txtRankNo.text = pos.toString()
        val assets = mContext.resources.assets
        // An empty path shows the placeholder. Otherwise the asset at that path is decoded, and
        // use closes the stream. Any exception, such as a missing asset, also shows the
        // placeholder.
        if (glyphItem.glyph1rid == "") {
            holder.imgGlyphSeq1.setImageResource(R.drawable.unvisible)
        } else {
            try {
                assets.open(glyphItem.glyph1rid).use { ins ->
                    holder.imgGlyphSeq1.setImageBitmap(BitmapFactory.decodeStream(ins))
                }
            } catch (e: Exception) {
                holder.imgGlyphSeq1.setImageResource(R.drawable.unvisible)
            }
        }
        // Second slot, handled the same way as the first.
        if (glyphItem.glyph2rid == "") {
            holder.imgGlyphSeq2.setImageResource(R.drawable.unvisible)
        } else {
            try {
                assets.open(glyphItem.glyph2rid).use { ins ->
                    holder.imgGlyphSeq2.setImageBitmap(BitmapFactory.decodeStream(ins))
                }
            } catch (e: Exception) {
                holder.imgGlyphSeq2.setImageResource(R.drawable.unvisible)
            }
        }
        // Third slot, handled the same way as the first.
        if (glyphItem.glyph3rid == "") {
            holder.imgGlyphSeq3.setImageResource(R.drawable.unvisible)
        } else {
            try {
                assets.open(glyphItem.glyph3rid).use { ins ->
                    holder.imgGlyphSeq3.setImageBitmap(BitmapFactory.decodeStream(ins))
                }
            } catch (e: Exception) {
                holder.imgGlyphSeq3.setImageResource(R.drawable.unvisible)
            }
        }
        // Fourth slot, handled the same way as the first.
        if (glyphItem.glyph4rid == "") {
            holder.imgGlyphSeq4.setImageResource(R.drawable.unvisible)
        } else {
            try {
                assets.open(glyphItem.glyph4rid).use { ins ->
                    holder.imgGlyphSeq4.setImageBitmap(BitmapFactory.decodeStream(ins))
                }
            } catch (e: Exception) {
                holder.imgGlyphSeq4.setImageResource(R.drawable.unvisible)
            }
        }
        // Fifth slot, handled the same way as the first.
        if (glyphItem.glyph5rid == "") {
            holder.imgGlyphSeq5.setImageResource(R.drawable.unvisible)
        } else {
            try {
                assets.open(glyphItem.glyph5rid).use { ins ->
                    holder.imgGlyphSeq5.setImageBitmap(BitmapFactory.decodeStream(ins))
                }
            } catch (e: Exception) {
                holder.imgGlyphSeq5.setImageResource(R.drawable.unvisible)
            }
        }
        holder.txtTime.text = glyphItem.time.toString()
    }

    // リストアイテム
    override fun onCreateViewHolder(parent: ViewGroup, viewType:Int):ListViewHolder {

        // Viewの生成
        val view = inflater.inflate(R.layout.layout_seq_row, parent, false)
        val viewHolder = ListViewHolder(view)

        // 順位番号の文字列
        val txtRankNo = view.findViewById(R.id.txtViewRankNo) as TextView
        // Each part is sized by LayoutDisplaySize under its own ViewParts key, and all five glyph
        // views share SeqLyView.
        layoutsize.mSetLayoutProperty(txtRankNo,LayoutDisplaySize.ViewParts.SeqLyTxtNo)
        // ビューの作成
        val imgGlyphSeq1 = view.findViewById(R.id.imgViewGlyphSeq1) as ImageView
        layoutsize.mSetLayoutProperty(imgGlyphSeq1,LayoutDisplaySize.ViewParts.SeqLyView)
        val imgGlyphSeq2 = view.findViewById(R.id.imgViewGlyphSeq2) as ImageView
        layoutsize.mSetLayoutProperty(imgGlyphSeq2,LayoutDisplaySize.ViewParts.SeqLyView)
        val imgGlyphSeq3 = view.findViewById(R.id.imgViewGlyphSeq3) as ImageView
        layoutsize.mSetLayoutProperty(imgGlyphSeq3,LayoutDisplaySize.ViewParts.SeqLyView)
        val imgGlyphSeq4 = view.findViewById(R.id.imgViewGlyphSeq4) as ImageView
        layoutsize.mSetLayoutProperty(imgGlyphSeq4,LayoutDisplaySize.ViewParts.SeqLyView)
        val imgGlyphSeq5 = view.findViewById(R.id.imgViewGlyphSeq5) as ImageView
        layoutsize.mSetLayoutProperty(imgGlyphSeq5,LayoutDisplaySize.ViewParts.SeqLyView)
        // 時間の文字列
        val txtTime = view.findViewById(R.id.txtViewGlyphTime) as TextView
        layoutsize.mSetLayoutProperty(txtTime,LayoutDisplaySize.ViewParts.SeqLyTxtTime)

        // アイテムがクリックされた場合の動作
        view.setOnClickListener {
            //position移動時はすぐに取得できないため、メモ
            val position = viewHolder.adapterPosition
            // A second tap before the redraw finds no position
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // The callback gets the item's listno, not its position in the list.
            val listno = mArrayList[position].listno
            // 選択位置を記録して再描画
            selectIdx = position
            // The new index is stored before the redraw so every row is rebound against it. This
            // clears the old highlight and draws the new one before the callback runs.
            notifyDataSetChanged()
            onItemClicked.invoke(listno)
        }

        // 作ったリストをそのまま返す。
        return viewHolder
    }

    fun setSequenceList(mSequencelList :ArrayList<GlyphSequenceItem>) {
        // Keeps the caller's list itself rather than a copy and does not redraw, so later changes
        // to that list appear only on the next bind.
        mArrayList = mSequencelList
    }

    fun initSelect() {
        // Clears the highlight but does not redraw, so rows keep their colour until they are next
        // bound.
        selectIdx = -1
    }

    // RecyclerView.ViewHolderのサブクラス
    class ListViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * The row's child views are looked up once per holder, so binding does not search for them
         * again. layoutSequence is the container whose background marks the selection.
         */
        val layoutSequence = view.findViewById(R.id.layout_seq_row) as LinearLayout
        val txtRankNo = view.findViewById(R.id.txtViewRankNo) as TextView
        val imgGlyphSeq1 = view.findViewById(R.id.imgViewGlyphSeq1) as ImageView
        val imgGlyphSeq2 = view.findViewById(R.id.imgViewGlyphSeq2) as ImageView
        val imgGlyphSeq3 = view.findViewById(R.id.imgViewGlyphSeq3) as ImageView
        val imgGlyphSeq4 = view.findViewById(R.id.imgViewGlyphSeq4) as ImageView
        val imgGlyphSeq5 = view.findViewById(R.id.imgViewGlyphSeq5) as ImageView
        val txtTime = view.findViewById(R.id.txtViewGlyphTime) as TextView
    }
}
