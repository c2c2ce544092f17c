package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas

class GlyphDataManager : Application() {

	enum class ModItems(val no : Int) {
		cHS(1),
		rHS(2),
		vrHS(3),
		cMH(4),
		rMH(5),
		vrMH(6)
	}
	private var mDotImage = 0
	private var mNoDataImg = 1
	private var mod1 = 0
	private var mod2 = 0
	private var mod3 = 0
	private var mod4 = 0
	private val PortalLevelMax = 5
	private var portalLevel = PortalLevelMax

	private var mGlyphData1 : Bitmap? = null
	private var mGlyphData2 : Bitmap? = null
	private var mGlyphData3 : Bitmap? = null
	private var mGlyphData4 : Bitmap? = null
	private var mGlyphData5 : Bitmap? = null
	private var mGlyphDataEmpty : Bitmap? = null
	private var mGlyphDataNoData : Bitmap? = null
	private var mHackCount = 0

    fun setGlyph(no: Int, bmp: Bitmap) {
        // Drawing goes into this new bitmap, so the bmp passed in is never drawn on.
        val gD : Bitmap = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)
        val cV = Canvas(gD)
        cV.drawBitmap(bmp, 0f, 0f, null)

		// Dot overlay chosen by mDotImage; modes 1 and 2 alternate by glyph number
		val gDot : Bitmap
		when (mDotImage) {
			0 -> {
				gDot = BitmapFactory.decodeResource(resources, R.drawable.glyphpoint)
			}
			1 -> {
				if (no % 2 == 0){
					gDot = BitmapFactory.decodeResource(resources, R.drawable.glyphpointres)
				}else{
					gDot = BitmapFactory.decodeResource(resources, R.drawable.glyphpointenl)
				}
			}
			2 -> {
				if (no % 2 == 0){
					gDot = BitmapFactory.decodeResource(resources, R.drawable.glyphpointenl)
				}else{
					gDot = BitmapFactory.decodeResource(resources, R.drawable.glyphpointres)
				}
			}
			3 -> {
				gDot = BitmapFactory.decodeResource(resources, R.drawable.glyphpointcenter)
			}
			4 -> {
				gDot = BitmapFactory.decodeResource(resources, R.drawable.glyphpointnothing)
			}
			else ->{
				gDot = BitmapFactory.decodeResource(resources, R.drawable.glyphpoint)
			}
		}
		// In both branches the dot is scaled to the glyph's width with its aspect kept. A 100-wide
		// glyph and a 200x200 dot give a factor of 0.5, so a 100x100 dot is drawn at (0,
		// (h-100)/2).
		if (bmp.width <= gDot.width) {
            val gD2 = bmp.width.toDouble() / gDot.width.toDouble()
            val matrixW: Int = (gDot.width * gD2).toInt()
            val matrixH: Int = (gDot.height * gD2).toInt()
            val gDot2: Bitmap =
                    Bitmap.createScaledBitmap(gDot, matrixW, matrixH, true)
            cV.drawBitmap(gDot2, ((bmp.width - gDot2.width) / 2).toFloat(), ((bmp.height - gDot2.height) / 2).toFloat(), null)
        } else {
            // A dot narrower than the glyph is scaled up. A 200-wide glyph and a 100-wide dot give
            // a factor of 2.0, so the dot becomes 200 wide.
            val gD2 = bmp.width.toDouble() / gDot.width.toDouble()
            val matrixW: Int = (gDot.width * gD2).toInt()
            val matrixH: Int = (gDot.height * gD2).toInt()
            val gDot2: Bitmap =
                    Bitmap.createScaledBitmap(gDot, matrixW, matrixH, true)
            cV.drawBitmap(gDot2, ((gDot2.width - bmp.width) / 2).toFloat(), ((gDot2.height - bmp.height) / 2).toFloat(), null)
        }

        // Numbers outside 1..5 drop the composed bitmap, so nothing is stored.
        when (no) {
            1 -> mGlyphData1 = gD
            2 -> mGlyphData2 = gD
            3 -> mGlyphData3 = gD
            4 -> mGlyphData4 = gD
            5 -> mGlyphData5 = gD
        }
    }
	fun getGlyph(no : Int) : Bitmap? {
		return when (no) {
			1 -> mGlyphData1
			2 -> mGlyphData2
			3 -> mGlyphData3
			4 -> mGlyphData4
			5 -> mGlyphData5
			else -> null
		}

	}
    fun clearGlyph() {
        mGlyphData1 = null
        mGlyphData2 = null
        mGlyphData3 = null
        mGlyphData4 = null
		mGlyphData5 = null
    }


	fun setGlyphEmpty(bmp: Bitmap) {
		// The caller's bitmap is kept unchanged as the empty glyph, and the overlay is drawn only
		// into the copy kept as mGlyphDataNoData.
		mGlyphDataEmpty = bmp
		val gD : Bitmap = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)
		val cV = Canvas(gD)
		cV.drawBitmap(bmp, 0f, 0f, null)
		val gDot: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.no_data)

		if (bmp.width <= gDot.width) {
			val gD2 = bmp.width.toDouble() / gDot.width.toDouble()
			val matrixW: Int = (gDot.width * gD2).toInt()
			val matrixH: Int = (gDot.height * gD2).toInt()
			val gDot2: Bitmap =
					Bitmap.createScaledBitmap(gDot, matrixW, matrixH, true)
			cV.drawBitmap(gDot2, ((bmp.width - gDot2.width) / 2).toFloat(), ((bmp.height - gDot2.height) / 2).toFloat(), null)
		} else {
			// A glyph wider than the no_data image gets it unscaled and centred.
			cV.drawBitmap(gDot, ((bmp.width - gDot.width) / 2).toFloat(), ((bmp.height - gDot.height) / 2).toFloat(), null)
		}

		mGlyphDataNoData = gD
	}
	fun getGlyphEmpty() : Bitmap? {
		return mGlyphDataEmpty
	}
	fun getGlyphNoData(no:Int) : Bitmap? {
		val bmp: Bitmap?
		bmp = when (mNoDataImg) {
			0 -> {
				mGlyphDataNoData
			}
			1 -> {
				// Mode 1 needs setGlyphEmpty to have run first, or the !! on mGlyphDataEmpty
				// throws.
				val gD: Bitmap = Bitmap.createBitmap(mGlyphDataEmpty!!.width, mGlyphDataEmpty!!.height, Bitmap.Config.ARGB_8888)
				val cV = Canvas(gD)
				cV.drawBitmap(mGlyphDataEmpty!!, 0f, 0f, null)
				val gDot: Bitmap
				gDot = when (no) {
					1 -> BitmapFactory.decodeResource(resources, R.drawable.count1)
					2 -> BitmapFactory.decodeResource(resources, R.drawable.count2)
					3 -> BitmapFactory.decodeResource(resources, R.drawable.count3)
					4 -> BitmapFactory.decodeResource(resources, R.drawable.count4)
					5 -> BitmapFactory.decodeResource(resources, R.drawable.count5)
					else -> BitmapFactory.decodeResource(resources, R.drawable.count1)
				}

				if (mGlyphDataEmpty!!.width <= gDot.width) {
					val gD2 = mGlyphDataEmpty!!.width.toDouble() / gDot.width.toDouble()
					val matrixW: Int = (gDot.width * gD2).toInt()
					val matrixH: Int = (gDot.height * gD2).toInt()
					val gDot2: Bitmap = Bitmap.createScaledBitmap(gDot, matrixW, matrixH, true)
					cV.drawBitmap(gDot2, ((mGlyphDataEmpty!!.width - gDot2.width) / 2).toFloat(), ((mGlyphDataEmpty!!.height - gDot2.height) / 2).toFloat(), null)
				} else {
					cV.drawBitmap(gDot, ((mGlyphDataEmpty!!.width - gDot.width) / 2).toFloat(), ((mGlyphDataEmpty!!.height - gDot.height) / 2).toFloat(), null)
				}
				gD
			}
			2 -> {
				mGlyphDataEmpty
			}
			else -> {
				// Unknown modes return null, so callers must handle a missing image.
				null
			}
		}
		return bmp
	}

	fun getHackCountNow(): Int {
		return mHackCount
	}
	fun getHackCountAfter(): Int {
		val hackCountAll = getHackCountAll()
		val hackCountNow = getHackCountNow()
		val after: Int = when {
			// Clamped to 0 when the current count is above the total, so the result is never
			// negative.
			hackCountAll >= hackCountNow -> hackCountAll - hackCountNow
			else -> 0
		}
		return after
	}


	fun setHackCount() {
		val hackCountAll = getHackCountAll()
		++mHackCount
		// Caps the count at getHackCountAll() so repeated calls never pass the total.
		if (mHackCount >= hackCountAll){
			mHackCount = hackCountAll
		}
	}
	fun clearHackCount() {
		mHackCount = 0
	}
	fun downHackCount() {
		if (mHackCount > 0) {
			--mHackCount
		}else{
    		// At zero the count wraps to one below getHackCountAll(), so stepping down cycles
    		// instead of stopping.
    		mHackCount = getHackCountAll() - 1
		}

	}

    /**
     * The level is stored without a range check.
     */
    fun setPortalLevel(level: Int) {
        portalLevel = level
    }
    fun getPortalLevel() : Int {
        return portalLevel
    }

    fun clearPortalLevel() {
        portalLevel = PortalLevelMax
        setModState()
    }
	fun getModImage(no : Int): Bitmap {
    	val mod : Int
    	// Any other slot gives 0, which matches no ModItems value and yields the empty image.
    	mod = when (no) {
			1 -> mod1
			2 -> mod2
			3 -> mod3
			4 -> mod4
			else -> 0
		}
		val bmp : Bitmap
		bmp = when(mod){
			ModItems.cHS.no -> BitmapFactory.decodeResource(resources, R.drawable.heatsink_common)
			ModItems.rHS.no -> BitmapFactory.decodeResource(resources, R.drawable.heatsink_rare)
			ModItems.vrHS.no -> BitmapFactory.decodeResource(resources, R.drawable.heatsink_veryrare)
			ModItems.cMH.no -> BitmapFactory.decodeResource(resources, R.drawable.multihack_common)
			ModItems.rMH.no -> BitmapFactory.decodeResource(resources, R.drawable.multihack_rare)
			ModItems.vrMH.no -> BitmapFactory.decodeResource(resources, R.drawable.multihack_veryrare)
			else ->	BitmapFactory.decodeResource(resources, R.drawable.empty)
		}

		return bmp
	}

	fun getEmptyImage(): Bitmap {
		return BitmapFactory.decodeResource(resources, R.drawable.empty)
	}

}
