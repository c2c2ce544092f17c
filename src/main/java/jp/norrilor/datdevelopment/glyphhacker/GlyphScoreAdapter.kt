/*
 * Lists the answered questions in the order they were given. Each row shows its number, a glyph
 * image decoded from an asset path, the glyph text, and a correct or wrong label. The list arrives
 * by reference through setScoreList, and the caller adds items and notifies the adapter. A row
 * click calls the same callback with no argument.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class GlyphScoreAdapter(
    context: Context,
    private val onItemClicked: () -> Unit
) :
    RecyclerView.Adapter<GlyphScoreAdapter.ListViewHolder>() {
    private val mContext: Context

    private val inflater: LayoutInflater
    var mArrayList: List<GlyphScoreItem> = ArrayList()
    val layoutsize: LayoutDisplaySize

    init {
        mContext = context
        inflater = LayoutInflater.from(context)
        layoutsize = LayoutDisplaySize(mContext)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ListViewHolder, postion: Int) {
        val item: GlyphScoreItem = mArrayList[postion]

        holder.txtScoreNo.text = (postion + 1).toString()

        // The image is decoded from assets on every bind, and use closes the stream even when
        // decoding fails.
        val asset = mContext.resources.assets
        try{
            holder.imgGlyph.setImageBitmap(asset.open(item.glyphrid).use {
                    inputStream -> BitmapFactory.decodeStream(inputStream)
            })
        }catch(e:Exception){
            // Any exception while opening or decoding, such as a missing asset path, shows the
            // glyph000 drawable instead.
            holder.imgGlyph.setImageResource(R.drawable.glyph000)
        }

        holder.txtGlyph.text = item.glyphtext
        // A nonzero result means correct.
        if (item.result != 0) {
            holder.txtScoreResult.text = mContext.getString(R.string.txt_correct)
        } else {
            holder.txtScoreResult.text = mContext.getString(R.string.txt_wrong)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = inflater.inflate(R.layout.layout_score_row, parent, false)
        val holder = ListViewHolder(view)
        //No
        layoutsize.mSetLayoutProperty(holder.txtScoreNo,LayoutDisplaySize.ViewParts.QuestLstNo)
        //グリフイメージ
        layoutsize.mSetLayoutProperty(holder.imgGlyph,LayoutDisplaySize.ViewParts.QuestLstView)
        //グリフタイトル
        layoutsize.mSetLayoutProperty(holder.txtGlyph,LayoutDisplaySize.ViewParts.QuestLstText)
        //結果
        layoutsize.mSetLayoutProperty(holder.txtScoreResult,LayoutDisplaySize.ViewParts.QuestLstResult)
        // The callback receives no position, so the handler cannot tell which row was tapped.
        view.setOnClickListener {
            onItemClicked()
        }

        return holder
    }

    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val txtScoreNo: TextView
        val imgGlyph: ImageView
        val txtGlyph: TextView
        val txtScoreResult: TextView

        init {
            txtScoreNo = view.findViewById(R.id.txtViewScoreNo)
            imgGlyph = view.findViewById(R.id.imgViewScoreGlyph)
            txtGlyph = view.findViewById(R.id.txtViewScoreGlyph)
            txtScoreResult = view.findViewById(R.id.txtViewScoreResult)
        }
    }

    fun setScoreList(mScorelList: ArrayList<GlyphScoreItem>) {
        // Only the reference is stored and no notify call is made, so the caller must notify after
        // any change.
        mArrayList = mScorelList
    }
}
