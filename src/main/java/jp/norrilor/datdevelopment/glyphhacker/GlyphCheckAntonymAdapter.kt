/*
 * Lists GlyphCheckAntonymItem rows, each showing two GlyphCheckItem halves, up and down, with one
 * image and three text lines apiece. onCreateViewHolder inflates the row, hands the container and
 * its eight image and text views to layoutsize, and wires click listeners. onBindViewHolder fills
 * both halves from mArrayList. A click reports the row position plus 0 for the up half or 1 for
 * the down half.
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
 * onItemClicked receives the row position and updown, which is 0 for glyphup and 1 for glyphdown;
 * for example, a tap on the lower second text line of row 3 gives (3, 1).
 */
class GlyphCheckAntonymAdapter(context: Context, private val onItemClicked: (pos: Int, updown: Int) -> Unit) : RecyclerView.Adapter<GlyphCheckAntonymAdapter.ListViewHolder>() {
	private val mContext: Context = context
	private val inflater: LayoutInflater
	/**
	 * Starts empty, and getItemCount is its size, so nothing is drawn until a list is set.
	 */
	var mArrayList: List<GlyphCheckAntonymItem> = ArrayList()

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
			// The up and down images load in separate try blocks, so a missing up asset does not
			// stop the down image from loading.
			assetManager.open(item.glyphup.rid).use { inputStream ->
				// input stream to bitmap
				val bitmap = BitmapFactory.decodeStream(inputStream)
				holder.imgGlyphUp.setImageBitmap(bitmap)
			}
		} catch (e: Exception) {
			// On any failure to open or decode glyphup.rid, the glyph000 drawable is shown; the up
			// texts below are set regardless.
			holder.imgGlyphUp.setImageResource(R.drawable.glyph000)
		}

		holder.txtGlyphUp1.text = item.glyphup.glyphtext1
		holder.txtGlyphUp2.text = item.glyphup.glyphtext2
		holder.txtGlyphUp3.text = item.glyphup.glyphtext3

		// string to input stream
		try {
			assetManager.open(item.glyphdown.rid).use { inputStream ->
				// input stream to bitmap
				val bitmap = BitmapFactory.decodeStream(inputStream)
				holder.imgGlyphDw.setImageBitmap(bitmap)
			}
		} catch (e: Exception) {
			// The same fallback applies to the lower half, independently of the upper one.
			holder.imgGlyphDw.setImageResource(R.drawable.glyph000)
		}

		holder.txtGlyphDw1.text = item.glyphdown.glyphtext1
		holder.txtGlyphDw2.text = item.glyphdown.glyphtext2
		holder.txtGlyphDw3.text = item.glyphdown.glyphtext3
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
		val view = inflater.inflate(R.layout.layout_glyph_antonym_row, parent, false)
		val layout = view.findViewById<LinearLayout>(R.id.layout_glyph)
		// The row container uses CheckListAntonym rather than CheckList, while the images and
		// texts use the same parts as the single-glyph list.
		layoutsize.mSetLayoutProperty(layout, LayoutDisplaySize.ViewParts.CheckListAntonym)
		val igvu = view.findViewById<ImageView>(R.id.imgViewGlyphUp)
		layoutsize.mSetLayoutProperty(igvu, LayoutDisplaySize.ViewParts.CheckGlyphView)
		val t1u = view.findViewById<TextView>(R.id.txtViewGlyphUp1)
		layoutsize.mSetLayoutProperty(t1u, LayoutDisplaySize.ViewParts.CheckGlyphText)
		val t2u = view.findViewById<TextView>(R.id.txtViewGlyphUp2)
		layoutsize.mSetLayoutProperty(t2u, LayoutDisplaySize.ViewParts.CheckGlyphText)
		val t3u = view.findViewById<TextView>(R.id.txtViewGlyphUp3)
		layoutsize.mSetLayoutProperty(t3u, LayoutDisplaySize.ViewParts.CheckGlyphText)

		val igvd = view.findViewById<ImageView>(R.id.imgViewGlyphDown)
		layoutsize.mSetLayoutProperty(igvd, LayoutDisplaySize.ViewParts.CheckGlyphView)
		val t1d = view.findViewById<TextView>(R.id.txtViewGlyphDown1)
		layoutsize.mSetLayoutProperty(t1d, LayoutDisplaySize.ViewParts.CheckGlyphText)
		val t2d = view.findViewById<TextView>(R.id.txtViewGlyphDown2)
		layoutsize.mSetLayoutProperty(t2d, LayoutDisplaySize.ViewParts.CheckGlyphText)
		val t3d = view.findViewById<TextView>(R.id.txtViewGlyphDown3)
		layoutsize.mSetLayoutProperty(t3d, LayoutDisplaySize.ViewParts.CheckGlyphText)

		val holder = ListViewHolder(view)

		// Listeners sit on the eight image and text views, not on the row itself, so a tap
		// elsewhere in the row reports nothing; the position is read at tap time.
		igvu.setOnClickListener { onItemClicked(holder.adapterPosition, 0) }
		t1u.setOnClickListener { onItemClicked(holder.adapterPosition, 0) }
		t2u.setOnClickListener { onItemClicked(holder.adapterPosition, 0) }
		t3u.setOnClickListener { onItemClicked(holder.adapterPosition, 0) }
		igvd.setOnClickListener { onItemClicked(holder.adapterPosition, 1) }
		t1d.setOnClickListener { onItemClicked(holder.adapterPosition, 1) }
		t2d.setOnClickListener { onItemClicked(holder.adapterPosition, 1) }
		t3d.setOnClickListener { onItemClicked(holder.adapterPosition, 1) }

		return holder
	}

	/**
	 * Keeps the caller's list as is, without copying it or notifying the RecyclerView.
	 */
	fun setCheckList(mCheckList: ArrayList<GlyphCheckAntonymItem>){this.mArrayList = mCheckList}

	class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		val imgGlyphUp = view.findViewById<ImageView>(R.id.imgViewGlyphUp)
		val txtGlyphUp1 = view.findViewById<TextView>(R.id.txtViewGlyphUp1)
		val txtGlyphUp2 = view.findViewById<TextView>(R.id.txtViewGlyphUp2)
		val txtGlyphUp3 = view.findViewById<TextView>(R.id.txtViewGlyphUp3)

		val imgGlyphDw = view.findViewById<ImageView>(R.id.imgViewGlyphDown)
		val txtGlyphDw1 = view.findViewById<TextView>(R.id.txtViewGlyphDown1)
		val txtGlyphDw2 = view.findViewById<TextView>(R.id.txtViewGlyphDown2)
		val txtGlyphDw3 = view.findViewById<TextView>(R.id.txtViewGlyphDown3)
	}

	/**
	 * Assigned after layoutsize is created; inflater is only used later, in onCreateViewHolder.
	 */
	init{inflater = LayoutInflater.from(context)}
}
