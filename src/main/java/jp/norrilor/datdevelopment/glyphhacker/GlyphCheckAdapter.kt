/*
 * Lists GlyphCheckItem rows in a RecyclerView, each with one image and three text lines.
 * onCreateViewHolder inflates a row and hands each part to layoutsize. onBindViewHolder fills the
 * row from mArrayList, loading its image from assets by rid, and a row click passes its position
 * to onItemClicked.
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

/**
 * onItemClicked gets the clicked row's position in mArrayList, as the holder reports it when
 * tapped.
 */
class GlyphCheckAdapter(context: Context, private val onItemClicked: (pos: Int) -> Unit) : RecyclerView.Adapter<GlyphCheckAdapter.ListViewHolder>() {
	private val mContext: Context = context
	private val inflater: LayoutInflater
	/**
	 * Starts empty, so getItemCount returns 0 until setCheckList or a direct assignment supplies
	 * rows.
	 */
	var mArrayList: List<GlyphCheckItem> = ArrayList()

	val layoutsize = LayoutDisplaySize(context)

	override fun getItemCount(): Int {
		return mArrayList.size
	}

	override fun onBindViewHolder(holder: ListViewHolder, postion: Int) {
		val item = mArrayList[postion]

		// get assets
		val assetManager = mContext.resources.assets
		// string to input stream
		try {
			// rid is used as an asset path, and use closes the stream whether or not decoding
			// succeeds.
			assetManager.open(item.rid).use { inputStream ->
				// input stream to bitmap
				val bitmap = BitmapFactory.decodeStream(inputStream)
				holder.imgGlyph.setImageBitmap(bitmap)
			}
		} catch (e: Exception) {
			// Any exception while opening or decoding leaves the row showing the glyph000 drawable
			// instead; the texts below are set either way.
			holder.imgGlyph.setImageResource(R.drawable.glyph000)
		}

		holder.txtGlyph1.text = item.glyphtext1
		holder.txtGlyph2.text = item.glyphtext2
		holder.txtGlyph3.text = item.glyphtext3
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
		val view = inflater.inflate(R.layout.layout_glyph_row, parent, false)
		val layout = view.findViewById<LinearLayout>(R.id.layout_glyph)
		layoutsize.mSetLayoutProperty(layout, LayoutDisplaySize.ViewParts.CheckList)
		val igv = view.findViewById<ImageView>(R.id.imgViewGlyph)
		layoutsize.mSetLayoutProperty(igv, LayoutDisplaySize.ViewParts.CheckGlyphView)
		val t1 = view.findViewById<TextView>(R.id.txtViewGlyph1)
		layoutsize.mSetLayoutProperty(t1, LayoutDisplaySize.ViewParts.CheckGlyphText)
		val t2 = view.findViewById<TextView>(R.id.txtViewGlyph2)
		layoutsize.mSetLayoutProperty(t2, LayoutDisplaySize.ViewParts.CheckGlyphText)
		val t3 = view.findViewById<TextView>(R.id.txtViewGlyph3)
		layoutsize.mSetLayoutProperty(t3, LayoutDisplaySize.ViewParts.CheckGlyphText)

		val holder = ListViewHolder(view)
		// The position is read inside the listener, not at creation, so a recycled holder reports
		// the row it currently shows.
		view.setOnClickListener { onItemClicked(holder.adapterPosition) }
		return holder
	}

	/**
	 * Keeps the caller's list itself, not a copy, and notifies nothing, so the RecyclerView
	 * redraws only when the caller tells it to.
	 */
	fun setCheckList(mCheckList: ArrayList<GlyphCheckItem>){this.mArrayList = mCheckList}

	class ListViewHolder(view: View) : RecyclerView.ViewHolder(view){
		val imgGlyph = view.findViewById<ImageView>(R.id.imgViewGlyph)
		val txtGlyph1 = view.findViewById<TextView>(R.id.txtViewGlyph1)
		val txtGlyph2 = view.findViewById<TextView>(R.id.txtViewGlyph2)
		val txtGlyph3 = view.findViewById<TextView>(R.id.txtViewGlyph3)
	}

	/**
	 * Runs after the property initializers above; inflater is first needed in onCreateViewHolder.
	 */
	init{ inflater = LayoutInflater.from(context) }
}
