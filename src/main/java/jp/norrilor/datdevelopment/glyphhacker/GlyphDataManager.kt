/*
 * Keeps the screens' shared state for the life of the process and mirrors most of it in private
 * SharedPreferences files: settings and mods, three passcode lists, results, learned glyph samples
 * and recorded sequences. getInitialVal loads everything once, guarded by mLoading. It fills the
 * glyph check list first because the inference and sequence tables index it by glyph number minus
 * one. A guessing round runs initialGlyphTraceData, then setGlyphTraceData for each row, then
 * inferGlyphTrace, then setGlyphInferReward once mGlyphInferCorrect is filled. Mod slots and
 * portal level feed the hack timer, hack count and row count. getSendData, two FIFO queues and the
 * *Recv methods carry lists between peers.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import java.net.NetworkInterface
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Random
import kotlin.math.sqrt

/**
 * One instance of this Application subclass exists per app process. mGlyphList therefore lives as
 * long as the process and is shared by every component that reaches it through this object.
 * getInitCheckList is the only code here that writes to the list.
 *
 * Application subclass holding the glyph inference state that the app's screens share.
 *
 * Holds the glyph tables and the inference state.
 *
 * Application subclass holding state shared across the app's screens for the life of the process:
 * glyph trace slots, the video list, Wi-Fi Direct peer details and send/receive states.
 */
class GlyphDataManager: Application() {

    /**
     * These are public and are read both directly and through getters. getInitialVal loads
     * mCodeShare, mDisplayPos, mTransmitPass and mTransmitMod from the "sharing", "display_pos",
     * "transmit_pass" and "transmit_mod" keys. mShowMode is never saved and restarts at 0 in each
     * new process.
     */
    var mCodeShare = 0
    var mShowMode = 0
    var mDisplayPos = 0
    var mTransmitPass = 0
    var mTransmitMod = 0

    /**
     * Burn and check timers. The Int settings come from "burntimer" and "checktimer". The dates
     * are stored as "yy/MM/dd HH:mm" text, so after a reload they are truncated to the minute. A
     * key that was never written parses to null.
     */
    private var mBurnTimer = 0
    private var mBurnTimerDate: Date? = null
    private var mCheckTimer = 0
    private var mCheckTimerDate: Date? = null
    /**
     * Plain settings loaded by getInitialVal and replaced together by setInitialVal; this class
     * only stores and returns them.
     */
    private var mLinkAct = 0
    /**
     * 0 means not loaded. getInitialVal does its work only while this is 0 and then sets it to 1.
     * initLoading puts it back to 0 so the next getInitialVal reloads everything.
     */
    private var mLoading = 0
    /**
     * Picks what getGlyphNoData returns: 0 gives the precomposed no-data image, 1 an image built
     * with a count overlay, 2 the plain empty image, and any other value null.
     */
    private var mNoDataImg = 0
    /**
     * Running totals kept in "GlyphHackerListResult". result_question and result_correct add up
     * every setResultItem call. result_num is the stored entry count, and result_start is the next
     * slot of the five-entry circular result list.
     */
    private var result_correct = 0
    private var result_num = 0
    private var result_question = 0
    private var result_start = 0

    ////モッドアイテム関連/////////////////////////////////////////////////////////////////////////
    enum class ModItems constructor(val no:Int, val itemname:String) {
        /**
         * The no values are what mod1 to mod4 and the "mod_noN" keys hold, with 0 for an empty
         * slot. getHackTime counts only codes 1 to 3 and getHackCountAll only codes 4 to 6.
         * getModsSet maps the same raw numbers to its own labels, so renumbering a constant needs
         * all three places changed together.
         */
        cHS(1,"HS(C)"),
        rHS(2,"HS(R)"),
        vrHS(3,"HS(VR)"),
        cMH(4,"MH(C)"),
        rMH(5,"MH(R)"),
        vrMH(6,"MH(VR)")
    }

    /**
     * Default level. clearPortalLevel restores it, and getInitialVal uses it when "mod_level" is
     * absent. getHackRow turns 8 into five rows.
     */
    private val PortalLevelMax = 8     //8
    /**
     * Only setModState writes this to "mod_level". setPortalLevel changes memory alone, so a level
     * set without a later setModState or clearPortalLevel is lost at the next reload.
     */
    private var portalLevel = PortalLevelMax
    private var mAutohide = 0
    private var mLearning = 0
    /**
     * 0 selects the default base (300000 ms, 4 hacks); any other value selects the alternative
     * base (90000 ms, 16 hacks).
     */
    private var mSetHackTime = 0
    private var mSetHackCount = 0
    /**
     * Display settings from "linecolor", "linewidth" (default 48), "dotimage" and "vibration".
     * Only getters expose them, and after loading only setInitialVal writes them.
     */
    private var mLineColor = 0
        private set
    private var mLineWidth = 0
        private set
    /**
     * Chooses the overlay setGlyph draws. 0 or any unknown value gives the plain dot, 1 and 2
     * alternate two dots by glyph number parity, 3 gives the centre dot and 4 the empty dot.
     * Changing it does not redraw bitmaps already stored in the slots.
     */
    private var mDotImage = 0
        private set
    private var mVibration = 0
        private set

    /**
     * Mod slot codes from ModItems.no, with 0 meaning empty. setMod, clearMod and getInitialVal
     * change them, and only setModState persists them.
     */
    private var mod1 = 0
        private set
    private var mod2 = 0
        private set
    private var mod3 = 0
        private set
    private var mod4 = 0
        private set

    /**
     * Stores code mod in slot no (1 to 4). Other slot numbers are ignored. Nothing is written to
     * preferences, so callers follow it with setModState to keep the change.
     */
    fun setMod(no:Int, mod:Int){
        if(no == 1){ mod1 = mod }
        else if(no == 2){ mod2 = mod }
        else if(no == 3){ mod3 = mod }
        else if(no == 4){ mod4 = mod }
    }
    /**
     * Empties all four slots. The portal level stays as it is, but it is rewritten to preferences
     * along with the zeros.
     */
    fun clearMod(){
        mod1 = 0
        mod2 = 0
        mod3 = 0
        mod4 = 0
        // Needed so that the cleared slots are saved to preferences as well.
        setModState()
    }


    ////Interstitial広告関連/////////////////////////////////////////////////////////////////////////
    private var mInterstitialRate = 5
    /**
     * Time of the last rate change. resetInterstitialRate compares it in whole 24-hour periods and
     * needs it non-null. It stays null until getInitResultList runs.
     */
    private var mInterstitialCheckDate:Date?=null
    /**
     * Countdown between shown ads, kept only in memory. It starts at 0, so the first random hit
     * after launch returns 1 and refills it to 5. The next five hits only count down, and the
     * sixth one shows an ad again.
     */
    private var mInterstitialCount = 0
    /**
     * checkInterstitialDisp draws nextInt(10), so each value it tests is a one-in-ten chance.
     */
    private val InterstitialDispOdds = 10   //dispay odds
    private val InterstitialDispCount = 5


    /**
     * Refill value for the countdown. Comparing it with getCheckCount shows how far the countdown
     * has run.
     */
    fun getInterstitialDispCount():Int{
        return InterstitialDispCount
    }
    /**
     * Returns mInterstitialCount, the ad countdown.
     */
    fun getCheckCount():Int{
        return mInterstitialCount
    }
    /**
     * One guessed or recorded glyph. glyphno is the 1-based position in mGlyphList, with 0 meaning
     * none, and rsid is that entry's rid. Both are vars so the GlyphInferItem holders can be
     * cleared and refilled in place.
     */
    class GlyphElmItem constructor(var glyphno: Int, var rsid: String)


    //check status item
    private var mGlyphInferSequence = GlyphInferItem(
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,"") )
    /**
     * Runner-up from the recorded sequences; mGlyphInferSequence above holds the best match.
     * inferGlyphTrace writes only their rsid fields, and initialGlyphInfer clears both holders.
     */
    private var mGlyphInferSequence2 = GlyphInferItem(
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,""),
        GlyphElmItem(0,"") )

    /**
     * Holds five floor lists of recorded sequences, one per seqno 1 to 5, mirrored in the
     * "GlyphHackerListSequence" preferences as sequenceN_num, sequenceN_sequence{i} and
     * sequenceN_time{i}, where i is 1-based: sequence2_sequence1 stores mGlyphSequence2List[0].
     * List N holds entries whose sequence resolves to at most N glyph ids.
     *
     * Sequence candidates for hacks of 2 to 5 glyphs. The length-N list is searched only when
     * getHackRow() returns N, and an item is remembered by its index in its list.
     */
    private var mGlyphSequence1List = ArrayList<GlyphSequenceItem>()
    /**
     * Entries keep insertion order, which is also the order of the 1-based preference keys.
     * deleteSequenceList compacts both the list and the keys after a removal.
     */
    private var mGlyphSequence2List = ArrayList<GlyphSequenceItem>()
    private var mGlyphSequence3List = ArrayList<GlyphSequenceItem>()
    private var mGlyphSequence4List = ArrayList<GlyphSequenceItem>()
    private var mGlyphSequence5List = ArrayList<GlyphSequenceItem>()


    /**
     * Size caps. setPasscode and the del* move methods return 2 instead of adding once the target
     * list has this many entries. 200 also equals the four blocks of 50 that getSendData pages
     * through with indata 0 to 3.
     */
    private val mComList_MaxNum = 200
    fun getMComList_MaxNum():Int{return mComList_MaxNum}
    private val mUsedList_MaxNum = 200
    fun getMUsedList_MaxNum():Int{return mUsedList_MaxNum}
    private val mInvalidList_MaxNum = 800
    fun getMInvalidList_MaxNum():Int{return mInvalidList_MaxNum}
    /**
     * Length of the circular result history kept by setResultListElm.
     */
    private val mResultList_MaxNum = 5

    //disp data
    var mInvalidList = ArrayList<ComListItem>()

    //set time data
    private val cnstDefaultHackTime: Long = 300000 //5m
    /**
     * Chosen when mSetHackTime is nonzero. getTotalHackTime, getHackTime and setGlyphTime all
     * branch on the same setting.
     */
    private val cnstExceptionHackTime: Long =  90000 //1m30s

    //set hack count data
    private val cnstDefaultHackCount = 4
    /**
     * Base hack count when mSetHackCount is nonzero, otherwise cnstDefaultHackCount;
     * getHackCountAll adds the multi-hack bonus to it.
     */
    private val cnstExceptionHackCount = 16

    /**
     * Gives the base time for a setting value passed in, not the stored one, and applies no mod
     * reduction.
     */
    fun getTotalHackTime(setting:Int):Long{
        return if(setting == 0) cnstDefaultHackTime else cnstExceptionHackTime
    }
    /**
     * Returns how much time the heat-sink mods cut off the base, not the time left. Slots are
     * counted by rarity and applied as multipliers, rarest first. The first mod applied keeps 30,
     * 50 or 80 percent of the time; each later one keeps 65, 75 or 90 percent. With the 300000 ms
     * base, one very rare and one common give 300000*30/100 = 90000, then 90000*90/100 = 81000, so
     * the result is 300000 - 81000 = 219000. With no heat sinks the result is 0.
     */
    fun getHackTime():Long{
        var totaltime = if(mSetHackTime == 0) cnstDefaultHackTime else cnstExceptionHackTime
        var vrHScount = 0
        var rHScount = 0
        var cHScount = 0
        var loopcount = 0

        // Each slot adds to at most one counter; multi-hack codes and 0 fall through all three
        // branches.
        if(mod1 == ModItems.cHS.no){ cHScount += 1 }
        else if(mod1 == ModItems.rHS.no){ rHScount += 1 }
        else if(mod1 == ModItems.vrHS.no){ vrHScount += 1 }

        if(mod2 == ModItems.cHS.no){ cHScount += 1 }
        else if(mod2 == ModItems.rHS.no){ rHScount +=1 }
        else if(mod2 == ModItems.vrHS.no){ vrHScount += 1 }

        if(mod3 == ModItems.cHS.no){ cHScount += 1 }
        else if(mod3 == ModItems.rHS.no){ rHScount +=1 }
        else if(mod3 == ModItems.vrHS.no){ vrHScount += 1 }

        if(mod4 == ModItems.cHS.no){ cHScount += 1 }
        else if(mod4 == ModItems.rHS.no){ rHScount +=1 }
        else if(mod4 == ModItems.vrHS.no){ vrHScount += 1 }

        // 1..0 is an empty range in Kotlin, so a zero count skips the loop. loopcount is shared by
        // all three loops, so only the very first mod applied, of whatever rarity, gets the
        // stronger factor.
        for(i in 1..vrHScount){
            totaltime = if(loopcount == 0) (30L * totaltime ) / 100 else (65L * totaltime ) / 100
            loopcount += 1
        }
        for(i in 1..rHScount){
            // Integer division truncates after every step, so the order of the multiplications can
            // change the last digits of the result.
            totaltime = if(loopcount == 0) (50 * totaltime ) / 100 else (75L * totaltime ) / 100
            loopcount += 1
        }
        for(i in 1..cHScount){
            totaltime = if(loopcount == 0) (80 * totaltime ) / 100 else (90L * totaltime ) / 100
            loopcount += 1
        }

        // Subtracting the reduced time from the base gives the amount saved.
        return (if(mSetHackTime == 0) cnstDefaultHackTime else cnstExceptionHackTime)  - totaltime
    }
    /**
     * mGlyphTime holds the last base-minus-tm value. mGlyphTimeRe holds the sum of earlier values
     * that were dropped when that value went down. mGlyphTimePast holds the last result.
     * clearGlyphTime resets all three.
     */
    private var mGlyphTime = 0L
    private var mGlyphTimePast = 0L
    private var mGlyphTimeRe = 0L
    /**
     * Stores base - tm and returns base minus the mod reduction, the stored value and the carried
     * sum, floored at 0. Whenever base - tm is smaller than the stored value, the stored value is
     * first added to mGlyphTimeRe. Example with the 300000 base and no mods: tm 280000 stores
     * 20000 and returns 280000. Then tm 290000 stores 10000, carries 20000, and returns 300000 -
     * 10000 - 20000 = 270000.
     */
    fun setGlyphTime(tm: Long): Long{
        // The two branches differ only in the base constant. mSetHackTime is read again on every
        // call.
        if(mSetHackTime == 0) {
            var tmp = cnstDefaultHackTime - tm
            if (tmp < mGlyphTime) {
                mGlyphTimeRe += mGlyphTime
            }
            mGlyphTime = tmp
            // A tm larger than the base would make the stored value negative. Clamping it to 0
            // means a later drop carries 0 rather than a negative amount.
            if (mGlyphTime < 0) {
                mGlyphTime = 0
            }
            // getHackTime is recomputed on every call, so changing mods or the setting mid-run
            // shifts the result at once.
            mGlyphTimePast = cnstDefaultHackTime - getHackTime() - mGlyphTime - mGlyphTimeRe
        }
        else{
            // Same steps with the 90000 ms base.
            var tmp = cnstExceptionHackTime - tm
            if (tmp < mGlyphTime) {
                mGlyphTimeRe += mGlyphTime
            }
            mGlyphTime = tmp
            if (mGlyphTime < 0) {
                mGlyphTime = 0
            }
            mGlyphTimePast = cnstExceptionHackTime - getHackTime() - mGlyphTime - mGlyphTimeRe
        }

        // Both branches clamp here, so the result is never negative even when the reduction and
        // carried amounts exceed the base.
        if (mGlyphTimePast < 0) {
            mGlyphTimePast = 0
        }

        return mGlyphTimePast
    }
    /**
     * Call this before a new timing run. mGlyphTimeRe only grows inside setGlyphTime, and a stale
     * mGlyphTime would make the first new value look like a drop and get carried.
     */
    fun clearGlyphTime(){
        mGlyphTime = 0
        mGlyphTimePast = 0
        mGlyphTimeRe = 0
    }
    /**
     * Last value computed by setGlyphTime; nothing is recomputed here.
     */
    fun getGlyphTimePast(): Long{
        return mGlyphTimePast
    }

    /**
     * Hacks done so far. setHackCount keeps it within 0..getHackCountAll(), and it is not saved to
     * preferences.
     */
    private var mHackCount = 0
    /**
     * Base count plus the multi-hack bonus. Mods are applied rarest first: the first one adds 12,
     * 8 or 4, and each later one adds 6, 4 or 2. With a base of 4, one rare and two common give 4
     * + 8 + 2 + 2 = 16. With no multi-hack slots the loops are empty and the base comes back. The
     * local named totaltime holds a count.
     */
    fun getHackCountAll():Int{
        var totaltime = if(mSetHackCount == 0) cnstDefaultHackCount else cnstExceptionHackCount
        var vrMHcount = 0
        var rMHcount = 0
        var cMHcount = 0
        var loopcount = 0

        // Heat-sink codes and empty slots match none of these branches.
        if(mod1 == ModItems.cMH.no){ cMHcount += 1 }
        else if(mod1 == ModItems.rMH.no){ rMHcount += 1 }
        else if(mod1 == ModItems.vrMH.no){ vrMHcount += 1 }

        if(mod2 == ModItems.cMH.no){ cMHcount += 1 }
        else if(mod2 == ModItems.rMH.no){ rMHcount +=1 }
        else if(mod2 == ModItems.vrMH.no){ vrMHcount += 1 }

        if(mod3 == ModItems.cMH.no){ cMHcount += 1 }
        else if(mod3 == ModItems.rMH.no){ rMHcount +=1 }
        else if(mod3 == ModItems.vrMH.no){ vrMHcount += 1 }

        if(mod4 == ModItems.cMH.no){ cMHcount += 1 }
        else if(mod4 == ModItems.rMH.no){ rMHcount +=1 }
        else if(mod4 == ModItems.vrMH.no){ vrMHcount += 1 }

        // loopcount is shared across the three loops, so whichever rarity is applied first takes
        // its larger bonus and all others take the smaller one.
        for(i in 1..vrMHcount){
            totaltime += if(loopcount == 0) 12 else 6
            loopcount += 1
        }
        for(i in 1..rMHcount){
            totaltime += if(loopcount == 0) 8 else 4
            loopcount += 1
        }
        for(i in 1..cMHcount){
            totaltime += if(loopcount == 0) 4 else 2
            loopcount += 1
        }
        return totaltime
    }


    /**
     * Rows to guess for the current portal level: 8 gives 5, 7 or 6 give 4, 5 to 3 give 3, 2 gives
     * 2, 1 or 0 give 1. Any other level gives 0, and then the 1..row loops in inferGlyphTrace and
     * setGlyphInferReward run zero times.
     */
    fun getHackRow():Int{
        return when(portalLevel){
            8 -> 5
            7,6 -> 4
            5,4,3 -> 3
            2 -> 2
            1,0 -> 1
            else -> 0
        }

    }

    /**
     * Drawable for the row count. A 0 from an out-of-range level falls into the else branch and
     * shows the five-row layer.
     */
    fun getHackRowImage():Int{
        return when(getHackRow()){
            1 -> R.drawable.glyphlayer1
            2 -> R.drawable.glyphlayer2
            3 -> R.drawable.glyphlayer3
            4 -> R.drawable.glyphlayer4
            else -> R.drawable.glyphlayer5
        }
    }


    /**
     * Composited glyph images for slots 1 to 5. setGlyph writes them and clearGlyph empties them;
     * they are public, so other code can also replace them directly.
     */
    var mGlyphData1: Bitmap?=null
    var mGlyphData2: Bitmap?=null
    var mGlyphData3: Bitmap?=null
    var mGlyphData4: Bitmap?=null
    var mGlyphData5: Bitmap?=null
    /**
     * mGlyphDataEmpty is the same bitmap object passed to setGlyphEmpty. mGlyphDataNoData is the
     * copy with the no-data mark drawn on it.
     */
    var mGlyphDataEmpty: Bitmap?=null
    var mGlyphDataNoData: Bitmap?=null


    /**
     * Wraps a sequence list; getGlyphSequence hands back the same list object that was passed in.
     */
    class GlyphSendItem constructor(val GlyphSeqList: ArrayList<GlyphSequenceItem>){
        fun getGlyphSequence(): ArrayList<GlyphSequenceItem> {
            return this.GlyphSeqList
        }
    }

    /**
     * Carries one string as a result payload.
     */
    class GlyphResultDataPkg constructor(val data: String)

    /**
     * Receive-side state held in mRecvState; it starts at state0 and initialState returns it
     * there.
     */
    enum class RecvState {
        state0,
        state1,
        state2,
        state3
    }
    /**
     * Send-side state held in mSendState, reset to state0 by initialState; this class only stores
     * it.
     */
    enum class SendState {
        state0,
        state1,
        state2,
        state3,
        state4,
        state5,
        state6
    }


    /**
     * Builds slot no's image. It copies bmp into a new ARGB_8888 bitmap, so the caller's bitmap is
     * never drawn on, then lays the chosen dot over it, scaled to the glyph's width. A no outside
     * 1 to 5 still decodes and draws everything, but the result is dropped.
     */
    fun setGlyph(no: Int, bmp: Bitmap) {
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
				// In mode 1 an even glyph number gets glyphpointres and an odd one glyphpointenl.
				// Mode 2 swaps them, so slot 2 gets glyphpointenl there.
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
				// Values other than 0 to 4 fall back to the same dot as mode 0.
				gDot = BitmapFactory.decodeResource(resources, R.drawable.glyphpoint)
			}
		}
		// The dot is scaled to the glyph's width with its aspect kept and centred on the glyph. A
		// 100-wide glyph and a 200x200 dot give a factor of 0.5, so a 100x100 dot is drawn at (0,
		// (h-100)/2); a 200-wide glyph and a 100-wide dot give a factor of 2.0, so the dot becomes
		// 200 wide.
        val gD2 = bmp.width.toDouble() / gDot.width.toDouble()
        val matrixW: Int = (gDot.width * gD2).toInt()
        val matrixH: Int = (gDot.height * gD2).toInt()
        val gDot2: Bitmap =
                Bitmap.createScaledBitmap(gDot, matrixW, matrixH, true)
        // Offsets use integer division. When the scaled dot is taller than the glyph, the y offset
        // is negative and the canvas clips what falls outside it.
        cV.drawBitmap(gDot2, ((bmp.width - gDot2.width) / 2).toFloat(), ((bmp.height - gDot2.height) / 2).toFloat(), null)

        // The composite is stored only here. The decoded dot bitmaps are local and are not kept.
        when (no) {
            1 -> mGlyphData1 = gD
            2 -> mGlyphData2 = gD
            3 -> mGlyphData3 = gD
            4 -> mGlyphData4 = gD
            5 -> mGlyphData5 = gD
        }
    }
	/**
	 * Returns null for no outside 1 to 5, and for a slot that setGlyph has not filled or that
	 * clearGlyph has emptied.
	 */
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
    /**
     * Only the five slots are dropped; the empty and no-data images stay for getGlyphNoData.
     */
    fun clearGlyph() {
        mGlyphData1 = null
        mGlyphData2 = null
        mGlyphData3 = null
        mGlyphData4 = null
		mGlyphData5 = null
    }


	/**
	 * Keeps bmp itself as the empty image and draws the no_data mark onto a copy. Unlike setGlyph,
	 * the mark is only ever scaled down. A 120-wide empty image with a 240-wide mark gives factor
	 * 0.5 and a 120-wide mark. A 300-wide empty image keeps a 200-wide mark at natural size,
	 * centred at x = 50.
	 */
	fun setGlyphEmpty(bmp: Bitmap) {
		mGlyphDataEmpty = bmp
		val gD : Bitmap = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)
		val cV = Canvas(gD)
		cV.drawBitmap(bmp, 0f, 0f, null)
		val gDot: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.no_data)

		// The <= test also catches equal widths, where the factor is 1 and the scaled copy matches
		// the original size.
		if (bmp.width <= gDot.width) {
			val gD2 = bmp.width.toDouble() / gDot.width.toDouble()
			val matrixW: Int = (gDot.width * gD2).toInt()
			val matrixH: Int = (gDot.height * gD2).toInt()
			val gDot2: Bitmap =
					Bitmap.createScaledBitmap(gDot, matrixW, matrixH, true)
			cV.drawBitmap(gDot2, ((bmp.width - gDot2.width) / 2).toFloat(), ((bmp.height - gDot2.height) / 2).toFloat(), null)
		} else {
			cV.drawBitmap(gDot, ((bmp.width - gDot.width) / 2).toFloat(), ((bmp.height - gDot.height) / 2).toFloat(), null)
		}

		mGlyphDataNoData = gD
	}
	fun getGlyphEmpty() : Bitmap? {
		return mGlyphDataEmpty
	}
	/**
	 * Depends on mNoDataImg. Mode 1 draws a fresh bitmap on every call, laying the count image for
	 * no over the empty image with the same scale-down rule as setGlyphEmpty; no outside 1 to 5
	 * uses count1. Mode 1 needs setGlyphEmpty to have run, since the !! reads throw otherwise.
	 * Modes 0 and 2 return stored bitmaps, which are null until setGlyphEmpty runs. Other modes
	 * return null.
	 */
	fun getGlyphNoData(no:Int) : Bitmap? {
		return when (mNoDataImg) {
			0 -> {
				mGlyphDataNoData
			}
			1 -> {
				// Each call allocates a new bitmap the size of the empty image, so callers never
				// share it.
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

				// Count marks wider than or equal to the empty image are shrunk to its width;
				// narrower ones are drawn at their own size.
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
				null
			}
		}
	}

	fun getHackCountNow(): Int {
		return mHackCount
	}
	/**
	 * Hacks still available: 16 allowed with 5 done gives 11. If mods were removed so the
	 * allowance fell below the count already done, it returns 0 instead of a negative number.
	 */
	fun getHackCountAfter(): Int {
		val hackCountAll = getHackCountAll()
		val hackCountNow = getHackCountNow()
		return when {
			hackCountAll >= hackCountNow -> hackCountAll - hackCountNow
			else -> 0
		}
	}


	/**
	 * Adds one hack but never goes past the allowance. With 4 allowed and 4 done, the count
	 * becomes 5 and is then set back to 4.
	 */
	fun setHackCount() {
		val hackCountAll = getHackCountAll()
		++mHackCount
		if (mHackCount >= hackCountAll){
			mHackCount = hackCountAll
		}
	}
	fun clearHackCount() {
		mHackCount = 0
	}
	/**
	 * Undoes one hack. At 0 it wraps to the allowance minus one, so with 4 allowed a call at 0
	 * leaves 3.
	 */
	fun downHackCount() {
		if (mHackCount > 0) {
			--mHackCount
		}else{
    		mHackCount = getHackCountAll() - 1
		}

	}

    /**
     * Accepts any value without a range check and without saving. Levels outside 0 to 8 make
     * getHackRow return 0.
     */
    fun setPortalLevel(level: Int) {
        portalLevel = level
    }
    fun getPortalLevel() : Int {
        return portalLevel
    }

    /**
     * Resets to level 8 and saves it together with the four mod slots.
     */
    fun clearPortalLevel() {
        portalLevel = PortalLevelMax
        setModState()
    }
	/**
	 * Decodes a new bitmap on every call for slot no (1 to 4). Any other no, an empty slot or an
	 * unknown code gives the empty drawable.
	 */
	fun getModImage(no : Int): Bitmap {
    	val mod : Int
    	mod = when (no) {
			1 -> mod1
			2 -> mod2
			3 -> mod3
			4 -> mod4
			else -> 0
		}
		return when(mod){
			ModItems.cHS.no -> BitmapFactory.decodeResource(resources, R.drawable.heatsink_common)
			ModItems.rHS.no -> BitmapFactory.decodeResource(resources, R.drawable.heatsink_rare)
			ModItems.vrHS.no -> BitmapFactory.decodeResource(resources, R.drawable.heatsink_veryrare)
			ModItems.cMH.no -> BitmapFactory.decodeResource(resources, R.drawable.multihack_common)
			ModItems.rMH.no -> BitmapFactory.decodeResource(resources, R.drawable.multihack_rare)
			ModItems.vrMH.no -> BitmapFactory.decodeResource(resources, R.drawable.multihack_veryrare)
			else ->	BitmapFactory.decodeResource(resources, R.drawable.empty)
		}
	}

	/**
	 * Decodes a new copy each time; callers do not share one bitmap.
	 */
	fun getEmptyImage(): Bitmap {
		return BitmapFactory.decodeResource(resources, R.drawable.empty)
	}


    /**
     * Current ad rate, default 5 on load. setInterstitialRate keeps it between 1 and 9, and higher
     * rates show ads less often in checkInterstitialDisp.
     */
    fun getInterstitialRate(): Int {
        return mInterstitialRate
    }

    /**
     * Adjusts the rate from crctnum and returns a code. 0 or 1 lowers it by one while above 1 and
     * returns 4. 2 leaves it and returns 3. 3 or 4 raise it by one while below 9 and return 1. 5
     * raises it by two while below 8, returning 2, or by one at 8, returning 1. When a bound stops
     * the change, or crctnum is another value, it returns 0. Rate 7 with crctnum 5 becomes 9 and
     * returns 2.
     */
    fun setInterstitialRate(crctnum: Int): Int {
        var rslt: Int = 0 //広告解除
        when (crctnum) {
            0,1 -> if ( mInterstitialRate > 1) {
                        mInterstitialRate--
                        rslt = 4 //出やすく
                        }
            2 -> { rslt = 3 }   //今後出なくする
            3,4 -> if ( mInterstitialRate < 9) {
                        mInterstitialRate++
                        rslt = 1 //出にくく
                        }
            5 ->  if ( mInterstitialRate < 8) {
                        mInterstitialRate += 2
                        rslt = 2 //大幅に出にくく
                        }
                     else if ( mInterstitialRate == 8) {
                        mInterstitialRate++
                        rslt = 1 //出にくく
                        }
        }
        // The date is refreshed and saved on every call, even when the rate did not change. That
        // restarts the period count used by resetInterstitialRate.
        mInterstitialCheckDate = Date(System.currentTimeMillis())
        val prefs: SharedPreferences = getSharedPreferences("GlyphHackerListResult", MODE_PRIVATE)
        // Editorオブジェクトを取得
        val editor = prefs.edit()
        // Saved with minute precision; commit writes synchronously before the result is returned.
        editor.putInt("interstitial_rate", mInterstitialRate)
        editor.putString("interstitial_date", cgDate2StringHHMM(mInterstitialCheckDate))
        // 設定を保存
        editor.commit()

        return rslt
    }

    /**
     * Moves the rate back toward 5 as periods pass since mInterstitialCheckDate. After one period
     * it moves one step. After two it moves two steps, or straight to 5 from 4 or 6. After three
     * it moves three steps from 1 or 2, goes to 5 from 3, 4, 6 or 7, and moves two steps from 8 or
     * 9. After any other non-zero count it snaps to 5. Rate 2 after two periods becomes 4. The
     * date and preferences change only when the rate moves.
     */
    fun resetInterstitialRate() {
        //日付変更で表示確率のチェンジ
        var chngflg = false
        val todaydate = Date(System.currentTimeMillis())
        // Whole 24-hour periods, truncated, so 47 hours give 1. A clock set back by a full day or
        // more makes this negative. A negative value lands in the final else branch and resets any
        // rate other than 5.
        val diffday = (todaydate.time - mInterstitialCheckDate!!.time) / (1000 * 60 * 60 * 24)
        if (diffday != 0.toLong()) {//今日以外の場合
            if (diffday == 1.toLong()) {//昨日
                when (mInterstitialRate) {
                    1, 2, 3, 4 -> {
                        chngflg = true
                        mInterstitialRate++
                        mInterstitialCheckDate = todaydate
                    }
                    // Rates 1 to 4 step up and 6 to 9 step down, meeting at 5. Rate 5 is in no
                    // list, so it never moves and never refreshes the stored date.
                    6, 7, 8, 9 -> {
                        chngflg = true
                        mInterstitialRate--
                        mInterstitialCheckDate = todaydate
                    }
                }
            } else if (diffday == 2.toLong()) {//一昨日
                when (mInterstitialRate) {
                    1, 2, 3 -> {
                        chngflg = true
                        mInterstitialRate += 2
                        mInterstitialCheckDate = todaydate
                    }
                    4, 6 -> {
                        chngflg = true
                        mInterstitialRate = 5
                        mInterstitialCheckDate = todaydate
                    }
                    7, 8, 9 -> {
                        chngflg = true
                        mInterstitialRate -= 2
                        mInterstitialCheckDate = todaydate
                    }
                }
            } else if (diffday == 3.toLong()) {//三昨日
                when (mInterstitialRate) {
                    1, 2 -> {
                        chngflg = true
                        mInterstitialRate += 3
                        mInterstitialCheckDate = todaydate
                    }
                    3, 4, 6, 7 -> {
                        chngflg = true
                        mInterstitialRate = 5
                        mInterstitialCheckDate = todaydate
                    }
                    // From 8 or 9 the three-period step is only two, so 9 becomes 7.
                    8, 9 -> {
                        chngflg = true
                        mInterstitialRate -= 2
                        mInterstitialCheckDate = todaydate
                    }
                }
            } else {
                when (mInterstitialRate) {
                    1, 2, 3, 4, 6, 7, 8, 9 -> {
                        chngflg = true
                        mInterstitialRate = 5
                        mInterstitialCheckDate = todaydate
                    }
                }
            }
        }
        // Only a changed rate is written, again with commit.
        if (chngflg) {
            val prefs: SharedPreferences = getSharedPreferences("GlyphHackerListResult", MODE_PRIVATE)
            // Editorオブジェクトを取得
            val editor = prefs.edit()
            editor.putInt("interstitial_rate", mInterstitialRate)
            editor.putString(
                "interstitial_date",
                cgDate2StringHHMM(mInterstitialCheckDate)
            )
            // 設定を保存
            editor.commit()
        }
    }

    /**
     * Returns 1 when an ad should show. One draw from 0 to 9 decides a hit by rate: rate 1 hits on
     * 5 of 10 values, 2 on 4, 3 to 5 on 3, 6 and 7 on 2, and 8 on 1. Rate 9 needs 1 value and then
     * a second coin draw, so 1 in 20. A rate outside 1 to 9 never hits. A hit then goes through
     * mInterstitialCount, so only the first hit after launch and every sixth hit after it return
     * 1.
     */
    fun checkInterstitialDisp(): Int {
        var rsltdsp = 0 //表示しない・表示回数無し
        // A new Random is created on each call; nothing is kept between calls.
        val randomFlg: Random = Random()
        val randomNum: Int = randomFlg.nextInt(InterstitialDispOdds)
        var rndflg = false
        when (mInterstitialRate) {
            1 ->
                if (randomNum == 0 || randomNum == 2 || randomNum == 4 || randomNum == 6 || randomNum == 8) {
                    rndflg = true
                }
            2 ->
                if (randomNum == 0 || randomNum == 3 || randomNum == 6 || randomNum == 9) {
                    rndflg = true
                }
            3 ->
                if (randomNum == 0 || randomNum == 3 || randomNum == 6) {
                    rndflg = true
                }
            4 ->
                if (randomNum == 0 || randomNum == 3 || randomNum == 6) {
                    rndflg = true
                }
            5 ->
                if (randomNum == 0 || randomNum == 3 || randomNum == 6) {
                    rndflg = true
                }
            6 ->
                if (randomNum == 0 || randomNum == 5) {
                    rndflg = true
                }
            7 ->
                if (randomNum == 0 || randomNum == 5) {
                    rndflg = true
                }
            // Rate 8 hits on one value of ten.
            8 -> if (randomNum == 0) {
                    rndflg = true
                }
            // The extra nextInt(2) draw runs only when the first draw is 0, halving rate 8's
            // chance.
            9 -> if (randomNum == 0 && randomFlg.nextInt(2) == 0) {
                    rndflg = true
                }
        }
        // After a shown ad the countdown is at 5, so five more hits pass silently before the next
        // one returns 1.
        if (rndflg) {
            if (mInterstitialCount > 0) {//残り表示回数が0回でない
                mInterstitialCount--
            } else {//0回
                mInterstitialCount = InterstitialDispCount
                rsltdsp = 1 //0だったらトータル表示回数セット後、広告表示
            }
        }
        return rsltdsp
    }

    /**
     * Composites the four mod slots into one picture the size of the frame drawable. For each
     * filled slot, a rarity image and a heat-sink or multi-hack image are drawn at the origin of a
     * bitmap the size of the rarity image. Then the frame and the slot bitmaps, 1 to 4 in order,
     * are all drawn at (0,0). All placement comes from the drawables themselves. Empty or unknown
     * slots add nothing.
     */
    fun getModImage(): Bitmap {
        var rslt: Bitmap
        var bmphsmh: Bitmap?
        var bmpcvr: Bitmap?
        var bmpmod1: Bitmap? = null
        var bmpmod2: Bitmap? = null
        var bmpmod3: Bitmap? = null
        var bmpmod4: Bitmap? = null

        // Slot 1 uses the mod1* drawables. Rarity decides the cover (c, r or vr), and the code's
        // type decides the hs or mh layer.
        if (mod1 == ModItems.cHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod1c)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod1hs)
        } else if (mod1 == ModItems.rHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod1r)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod1hs)
        } else if (mod1 == ModItems.vrHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod1vr)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod1hs)
        } else if (mod1 == ModItems.cMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod1c)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod1mh)
        } else if (mod1 == ModItems.rMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod1r)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod1mh)
        } else if (mod1 == ModItems.vrMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod1vr)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod1mh)
        } else {
            // Both are reset for an empty slot, so the next test skips drawing and nothing from
            // the previous slot is reused.
            bmpcvr = null
            bmphsmh = null
        }
        if (bmpcvr != null) {
            bmpmod1 = Bitmap.createBitmap(
                    bmpcvr.width, bmpcvr.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmpmod1)
            canvas.drawBitmap(bmpcvr, 0f, 0f, null)
            // bmphsmh is always set in the same branch as bmpcvr, so the !! holds whenever bmpcvr
            // is non-null.
            canvas.drawBitmap(bmphsmh!!, 0f, 0f, null)
        }

        // bmpcvr and bmphsmh are reassigned here for slot 2; the slot 1 result already lives in
        // bmpmod1.
        if (mod2 == ModItems.cHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod2c)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod2hs)
        } else if (mod2 == ModItems.rHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod2r)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod2hs)
        } else if (mod2 == ModItems.vrHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod2vr)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod2hs)
        } else if (mod2 == ModItems.cMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod2c)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod2mh)
        } else if (mod2 == ModItems.rMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod2r)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod2mh)
        } else if (mod2 == ModItems.vrMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod2vr)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod2mh)
        } else {
            bmpcvr = null
            bmphsmh = null
        }
        if (bmpcvr != null) {
            bmpmod2 = Bitmap.createBitmap(
                    bmpcvr.width, bmpcvr.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmpmod2)
            canvas.drawBitmap(bmpcvr, 0f, 0f, null)
            canvas.drawBitmap(bmphsmh!!, 0f, 0f, null)
        }

        if (mod3 == ModItems.cHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod3c)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod3hs)
        } else if (mod3 == ModItems.rHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod3r)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod3hs)
        } else if (mod3 == ModItems.vrHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod3vr)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod3hs)
        } else if (mod3 == ModItems.cMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod3c)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod3mh)
        } else if (mod3 == ModItems.rMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod3r)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod3mh)
        } else if (mod3 == ModItems.vrMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod3vr)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod3mh)
        } else {
            bmpcvr = null
            bmphsmh = null
        }
        if (bmpcvr != null){
            bmpmod3 = Bitmap.createBitmap(
                    bmpcvr.width, bmpcvr.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmpmod3)
            canvas.drawBitmap(bmpcvr, 0f, 0f, null)
            canvas.drawBitmap(bmphsmh!!, 0f, 0f, null)
        }

        // Slot 4 is drawn last, so its image ends up on top when the slot bitmaps are layered.
        if (mod4 == ModItems.cHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod4c)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod4hs)
        } else if (mod4 == ModItems.rHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod4r)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod4hs)
        } else if (mod4 == ModItems.vrHS.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod4vr)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod4hs)
        } else if (mod4 == ModItems.cMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod4c)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod4mh)
        } else if (mod4 == ModItems.rMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod4r)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod4mh)
        } else if (mod4 == ModItems.vrMH.no) {
            bmpcvr = BitmapFactory.decodeResource(resources, R.drawable.mod4vr)
            bmphsmh = BitmapFactory.decodeResource(resources, R.drawable.mod4mh)
        } else {
            bmpcvr = null
            bmphsmh = null
        }
        if (bmpcvr != null) {
            bmpmod4 = Bitmap.createBitmap(
                    bmpcvr.width, bmpcvr.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmpmod4)
            canvas.drawBitmap(bmpcvr, 0f, 0f, null)
            canvas.drawBitmap(bmphsmh!!, 0f, 0f, null)
        }

        // The frame's size decides the size of the result; slot images larger than it are clipped.
        val bmp = BitmapFactory.decodeResource(resources, R.drawable.frame)

        ///背景以外透明のBitmapを生成/////////////////////////////////////////////////////
        rslt = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(rslt)
        canvas.drawBitmap(bmp, 0f, 0f, null) //背景
        // Layering runs from slot 1 to 4, so later slots cover earlier ones wherever their pixels
        // overlap.
        if (bmpmod1 != null) {
            canvas.drawBitmap(bmpmod1, 0f, 0f, null)
        }
        if (bmpmod2 != null) {
            canvas.drawBitmap(bmpmod2, 0f, 0f, null)
        }
        if (bmpmod3 != null) {
            canvas.drawBitmap(bmpmod3, 0f, 0f, null)
        }
        if (bmpmod4 != null) {
            canvas.drawBitmap(bmpmod4, 0f, 0f, null)
        }
        //////////////////////////////////////////////////////////////////////////////////////////////

        return rslt
     }


    // 受信用キュークラス
    class RecvQueManager{
        /**
         * FIFO of raw received strings. On an empty queue deque returns "", the same value as a
         * dequeued empty message.
         */
        private var mRecvList = arrayListOf<String>()
        fun init(){
            mRecvList.clear()
        }
        /**
         * Appends at the back with no size limit.
         */
        fun enque(recvmsg : String){
            mRecvList.add(recvmsg)
        }
        fun deque() : String{
            var retstr = ""
            if (mRecvList.size > 0) {
                retstr = mRecvList[0]
                // removeAt(0) shifts the remaining elements forward by one.
                mRecvList.removeAt(0)
            }
            return retstr
        }
    }

    // 送信用キュークラス
    class SendQueManager{
        /**
         * FIFO of outgoing packages. On an empty queue deque returns SendDataPkg("", 0, ""), which
         * callers can recognise by its empty fields.
         */
        private var mSendList = arrayListOf<GlyphDataManager.SendDataPkg>()
        fun init(){
            mSendList.clear()
        }
        fun enque(sendpkg : GlyphDataManager.SendDataPkg){
            mSendList.add(sendpkg)
        }
        fun deque() : GlyphDataManager.SendDataPkg{
            // Default returned when the queue is empty.
            var retpkg = GlyphDataManager.SendDataPkg("",0,"")
            if (mSendList.size > 0) {
                retpkg = mSendList[0]
                mSendList.removeAt(0)
            }
            return retpkg
        }
    }

    // -----------------------------------------------------------
    //  初期値設定
    // -----------------------------------------------------------
    fun getInitialVal() {
        // Runs only while mLoading is 0. Settings and mods load first, then the device code, the
        // passcode lists, the glyph check list, results, learned samples and sequences, and last
        // the video list and queues. The check list must come before getInitInferList, which sizes
        // its table from it. It must also come before getInitSequenceList, which looks up rid
        // values by glyph number.
        if (mLoading == 0){
            val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
            // アプリの設定値
            mDisplayPos = sharedPrefs.getInt("display_pos", 0)
            mVibration = sharedPrefs.getInt("vibration", 0)
            mCheckTimer = sharedPrefs.getInt("checktimer", 0)
            // A key never written reads as "", and cgString2DateHHMM returns null for it, so the
            // date getters can return null.
            mCheckTimerDate = cgString2DateHHMM(sharedPrefs.getString("checkdate", ""))
            mBurnTimer = sharedPrefs.getInt("burntimer", 0)
            mBurnTimerDate = cgString2DateHHMM(sharedPrefs.getString("burndate", ""))
            mNoDataImg = sharedPrefs.getInt("noimage", 0)
            mLineColor = sharedPrefs.getInt("linecolor", 0)
            // Line width defaults to 48 when the key is absent.
            mLineWidth = sharedPrefs.getInt("linewidth", 48)
            mDotImage = sharedPrefs.getInt("dotimage", 0)
            mCodeShare = sharedPrefs.getInt("sharing", 0)
            mTransmitMod = sharedPrefs.getInt("transmit_mod", 0)
            mTransmitPass = sharedPrefs.getInt("transmit_pass", 0)
            mSetHackTime = sharedPrefs.getInt("hack_time",0)
            mSetHackCount = sharedPrefs.getInt("hack_count",0)
            mLinkAct = sharedPrefs.getInt("linkactivation",0)
            mLearning = sharedPrefs.getInt("learning",0)
            mAutohide = sharedPrefs.getInt("autohide",0)
            // ポータルのMOD状態
            mod1 = sharedPrefs.getInt("mod_no1", 0)
            mod2 = sharedPrefs.getInt("mod_no2", 0)
            mod3 = sharedPrefs.getInt("mod_no3", 0)
            mod4 = sharedPrefs.getInt("mod_no4", 0)
            portalLevel = sharedPrefs.getInt("mod_level", PortalLevelMax)
            // 端末を一意に識別するコードの作成
            val chkAdrs = sharedPrefs.getString("device_adrs","")
            if (chkAdrs == null) {
                myDeviceAdrs = getDeviceAdrs() // 端末アドレスが設定されていないのでwlan0のMACアドレスから取得する
                val editor = sharedPrefs.edit()
                editor.putString("device_adrs", myDeviceAdrs)
                editor.commit()
            } else if (chkAdrs == ""){
                myDeviceAdrs = getDeviceAdrs() // 端末アドレスが設定されていないのでwlan0のMACアドレスから取得する
                val editor = sharedPrefs.edit()
                editor.putString("device_adrs", myDeviceAdrs)
                editor.commit()
            } else {
                myDeviceAdrs = chkAdrs
            }
            // The field is overwritten with the code built from the address, so getMyDeviceInfo(2)
            // and the kisyu message carry the code. The address itself stays only in preferences.
            myDeviceAdrs = getUniqueCode(myDeviceAdrs)
            // ハッキングリスト画面用リスト
            getInitComList()
            // 未読リスト画面用リスト
            getInitUsedList()
            // 無効リスト画面用リスト、変数
            getInitInvalidList()
            // 断片チェック画面用リスト、変数
            getInitCheckListAll()
            // ハック結果リスト
            getInitResultList()
            // ハック結果での推測結果リスト
            getInitInferList()
            // シーケンスデータ
            getInitSequenceList()
            // プレイ情報
            getInitPlayInf()
            //  送信用のキューの初期化
            mSendQue = SendQueManager()
            // New queue objects are created on each load, so anything queued before initLoading
            // and a reload is dropped.
            mSendQue.init()
            //  受信用のキューの初期化
            mRecvQue = RecvQueManager()
            mRecvQue.init()
            // 初期化済
            mLoading = 1
        }
    }

    //  初回のデバイス固有のアドレス取得
    fun getDeviceAdrs():String{
        // Returns the fixed fallback address when getMacAddr gives "". Otherwise the first octet,
        // read as hex, is raised by 2 and written back as lowercase hex, and characters 2 to 16
        // are kept; a first octet of a0 becomes a2. This expects the 17-character colon form. A
        // first octet of fe or ff turns into three digits, 100 or 101, making the string one
        // character longer. The fallback address itself is returned unchanged.
        var deviceadrs = getMacAddr()
        if (deviceadrs == "") {
            deviceadrs = "02:00:00:00:00:00"
        } else {
            if (deviceadrs != "02:00:00:00:00:00"){
                // Parsed as hex; first characters that are not hex make this throw
                // NumberFormatException.
                var firstOctet = Integer.parseInt(deviceadrs.substring(0,2),16)
                firstOctet += 2
                deviceadrs = java.lang.String.format("%02x", firstOctet) + deviceadrs.substring(2,17)
            }
        }
        return deviceadrs
    }

    /**
     * Walks all network interfaces and takes the first one named wlan0, in any case. Each byte
     * goes through %02x, which Formatter prints as an unsigned two-digit value for a Byte,
     * followed by a colon; the last colon is then cut. A null hardware address returns "". No
     * matching interface, or any exception, returns the fixed fallback address.
     */
    fun getMacAddr(): String {
        try {
            val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (!nif.getName().equals("wlan0", ignoreCase = true)) continue
                val macBytes = nif.hardwareAddress ?: return ""
                val res1 = StringBuilder()
                for (b in macBytes) {
                    res1.append(String.format("%02x:", b))
                }
                // An empty byte array leaves the builder empty and returns "", which getDeviceAdrs
                // turns into the fallback address.
                if (res1.length > 0) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
        }
        return "02:00:00:00:00:00"
    }

    //  デバイスアドレスからユニークなコードを取得
    fun getUniqueCode(stradrs: String) : String {
        // Each colon-separated part is parsed as hex, and its value modulo 30 picks one of these
        // 30 entries, followed by a space. A final entry is picked by the sum of all values modulo
        // 30, so six octets give seven entries. For the fallback address the indexes are 2, 0, 0,
        // 0, 0, 0, and then 2 for the sum. Text with no colon skips the loop and yields only
        // keisu[0]. A part that is not hex throws NumberFormatException.
        val keisu = arrayOf("A","9","Z","B","8","Y","C","2","X","D","3","W","E","4","T","F","4","R","G","6","Q","H","7","P","K","8","N","L","9","M")
        val bytes = stradrs.split(":")
        var retstr = ""
        var octetSum = 0
        if (bytes.size > 1) {
            bytes.forEach {
                val octet = Integer.parseInt(it,16)
                // Every part is followed by a space; the sum entry closes the string without one.
                retstr += keisu[octet % 30]+" "
                octetSum += octet
            }
        }
        retstr += keisu[octetSum % 30]
        return retstr
    }

    //============================================================================================
    //  セッティング関連データ
    //============================================================================================

    fun getDisplayPos() : Int {
        return mDisplayPos
    }
    fun getVibration() : Int {
        return mVibration
    }
    fun getCheckTimer() : Int {
        return mCheckTimer
    }
    fun getCheckTimerDate() : Date? {
        return mCheckTimerDate
    }
    /**
     * Stamps the current time in memory and saves it as "yy/MM/dd HH:mm" with apply, which writes
     * in the background. After a reload the seconds are gone.
     */
    fun setCheckTimerDate(){
        mCheckTimerDate = Date(System.currentTimeMillis())
        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putString("checkdate",cgDate2StringHHMM(mCheckTimerDate!!))
        editor.apply()
    }
    /**
     * Whole hours since the check date, truncated, so 150 minutes give 2. Returns 0 when no date
     * was ever set.
     */
    fun checkdiffTime() : Long{
        val currenttime = Date(System.currentTimeMillis())
        var retval = 0L
        if (mCheckTimerDate!= null) {
           // Integer division by 3600000 ms drops the remainder.
           retval = (currenttime.time - mCheckTimerDate!!.time) / (60 * 60 * 1000)
        }
        return retval
    }
    fun getBurnTimer() : Int {
        return mBurnTimer
    }
    fun getBurnTimerDate() : Date? {
        return mBurnTimerDate
    }
    /**
     * Same as setCheckTimerDate, for the burn timer key.
     */
    fun setBurnTimerDate(){
        mBurnTimerDate = Date(System.currentTimeMillis())
        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putString("burndate",cgDate2StringHHMM(mBurnTimerDate!!))
        editor.apply()
    }
    fun getNoDataImg() : Int {
        return mNoDataImg
    }
    fun getLineColor() : Int {
        return mLineColor
    }
    fun getLineWidth() : Int {
        return mLineWidth
    }
    fun getDotImage() : Int {
        return mDotImage
    }
    fun getCodeSharing() : Int {
        return mCodeShare
    }
    /**
     * Changes memory only. Unlike setTransmitMod nothing is saved here; the value reaches
     * "sharing" only through setInitialVal.
     */
    fun setCodeSharing(setval : Int){
        mCodeShare = setval
    }
    fun getTransmitMod() : Int {
        return mTransmitMod
    }
    /**
     * Saved at once with apply.
     */
    fun setTransmitMod(setval : Int){
        mTransmitMod = setval
        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putInt("transmit_mod",mTransmitMod)
        editor.apply()
    }
    fun getTransmitPass() : Int {
        return mTransmitPass
    }
    fun setTransmitPass(setval : Int){
        mTransmitPass = setval
        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putInt("transmit_pass",mTransmitPass)
        editor.apply()
    }
    fun getSetHackTime() : Int {
        return mSetHackTime
    }
    fun getSetHackCount() : Int {
        return mSetHackCount
    }
    fun getLinkActivation() : Int {
        return mLinkAct
    }
    fun getGlyphLearning() : Int {
        return mLearning
    }
    fun getAutoHide() : Int {
        return mAutohide
    }

    /**
     * Replaces fourteen settings and saves them in one apply. The transmit values and the mod
     * slots are not part of it. New hack time and hack count settings take effect on the next
     * getHackTime or getHackCountAll call. A new dot image affects only later setGlyph calls.
     */
    fun setInitialVal(i_position: Int, i_vib: Int, i_timer: Int, i_burntimer: Int,
                      i_noimage: Int, i_linecolor: Int, i_linewidth: Int, i_share: Int,
                      i_dotimage: Int, i_hacktime: Int, i_hackcount: Int, i_linkactivation: Int,
                      i_learning: Int, i_autohide: Int) {

        mDisplayPos = i_position
        mVibration = i_vib
        mCheckTimer = i_timer
        mBurnTimer = i_burntimer
        mNoDataImg = i_noimage
        mLineColor = i_linecolor
        mLineWidth = i_linewidth
        mDotImage = i_dotimage
        mCodeShare = i_share
        mSetHackTime = i_hacktime
        mSetHackCount = i_hackcount
        mLinkAct = i_linkactivation
        mLearning = i_learning
        mAutohide = i_autohide

        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putInt("display_pos", mDisplayPos)
        editor.putInt("vibration", mVibration)
        editor.putInt("checktimer", mCheckTimer)
        editor.putInt("burntimer", mBurnTimer)
        editor.putInt("noimage", mNoDataImg)
        editor.putInt("linecolor", mLineColor)
        editor.putInt("linewidth", mLineWidth)
        editor.putInt("dotimage", mDotImage)
        editor.putInt("sharing", mCodeShare)
        editor.putInt("hack_time",mSetHackTime)
        editor.putInt("hack_count",mSetHackCount)
        editor.putInt("linkactivation",mLinkAct)
        editor.putInt("learning",mLearning)
        editor.putInt("autohide",mAutohide)
        editor.apply()
    }

    //============================================================================================
    //  端末状態関連データ
    //============================================================================================

    fun setModState(){
        // The only writer of the mod keys and "mod_level"; setMod and setPortalLevel rely on
        // callers to invoke it.
        val sharedPrefs = getSharedPreferences("GlyphHacker", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putInt("mod_no1", mod1)
        editor.putInt("mod_no2", mod2)
        editor.putInt("mod_no3", mod3)
        editor.putInt("mod_no4", mod4)
        editor.putInt("mod_level", portalLevel)
        editor.apply()
    }

    //============================================================================================
    //  モード変更に関するもの
    //============================================================================================
    fun setShowMode(showmode : Int){
        mShowMode = showmode
    }
    fun getShowMode() : Int{
        return mShowMode
    }
    fun getLoading() : Int{
        return mLoading
    }
    /**
     * Makes the next getInitialVal reload everything from preferences, rebuilding every list and
     * both queues.
     */
    fun initLoading(){
        mLoading = 0
    }

    //============================================================================================
    //  トランスミッション用のメッセージに関して
    //============================================================================================
    enum class MsgNo(private val no : Int){
        /**
         * getNo returns these numbers, but getTsMessage switches on the constant itself, not on
         * the number.
         */
        Hello(1),
        PortalSet(2),
        PortalState(3),
        Attention(4),
        BurnOut(5);
        fun getNo() = no
    }
    /**
     * Builds each message's text from string resources. PortalState appends the level and, when
     * any mod is set, ts_portal2 followed by getModsSet's summary. With no mods it ends with
     * ts_portal3 instead.
     */
    fun getTsMessage(no : MsgNo) : String{
        var message = ""
        when(no){
            MsgNo.Hello -> {
                message = resources.getString(R.string.ts_hello)
            }
            MsgNo.PortalSet -> {
                message = resources.getString(R.string.ts_portalset)
            }
            MsgNo.PortalState -> {
                val modstr = getModsSet()
                if (modstr == ""){
                    // The level is concatenated as a plain decimal number.
                    message = resources.getString(R.string.ts_portal1) + portalLevel + resources.getString(R.string.ts_portal3)
                } else {
                    message = resources.getString(R.string.ts_portal1) + portalLevel + resources.getString(R.string.ts_portal2) + modstr
                }
            }
            MsgNo.Attention -> {
                message = resources.getString(R.string.ts_attentin)
            }
            MsgNo.BurnOut -> {
                message = resources.getString(R.string.ts_burnout)
            }
        }
        return message
    }

    /**
     * Summarises the four slots, merging duplicates into the earliest equal slot and counting
     * them. Later slots fold first: index 3 into 2, 1 or 0, then 2 into 1 or 0, then 1 into 0.
     * Counts therefore travel along a chain: codes [3,3,3,3] end as "vrHSx4", and [1,1,1,4] as
     * "cHsx3,cMH". Empty slots merge too but produce no text. Labels come from this when, not from
     * ModItems.itemname.
     */
    fun getModsSet(): String {
        val modarray = arrayOf(mod1, mod2, mod3, mod4)
        val modcount = arrayListOf(1, 1, 1, 1)
        if (modarray[2] == modarray[3]) {
            modarray[3] = 0
            modcount[2] += modcount[3]
        } else if (modarray[1] == modarray[3]) {
            modarray[3] = 0
            modcount[1] += modcount[3]
        } else if (modarray[0] == modarray[3]) {
            modarray[3] = 0
            modcount[0] += modcount[3]
        }
        // Runs after the first fold, so a slot zeroed above can match another zero here. Both are
        // then empty slots and print nothing.
        if (modarray[1] == modarray[2]) {
            modarray[2] = 0
            modcount[1] += modcount[2]
        } else if (modarray[0] == modarray[2]) {
            modarray[2] = 0
            modcount[0] += modcount[2]
        }
        if (modarray[0] == modarray[1]) {
            modarray[1] = 0
            modcount[0] += modcount[1]
        }
        var retstr = ""
        for (i in 0..3) {
            var valstr = when (modarray[i]) {
                1 -> "cHs"
                2 -> "rHS"
                3 -> "vrHS"
                4 -> "cMH"
                5 -> "rMH"
                6 -> "vrMH"
                else -> ""
            }
            if (valstr != "") {
                valstr = when (modcount[i]) {
                    2 -> "$valstr" + "x2"
                    3 -> "$valstr" + "x3"
                    4 -> "$valstr" + "x4"
                    else -> "$valstr"
                }
                // Commas go only between entries, never leading or trailing.
                if (retstr != "") {
                    valstr = ",$valstr"
                }
                retstr += valstr
            }
        }
        return retstr
    }



    //============================================================================================
    // ハッキングリストに関してのリスト
    //============================================================================================

    fun getInitComList() {
        // Rebuilds the unused list from "list_num" entries keyed 1-based as pass_code, pass_date
        // and pass_lock. Dates are parsed as "yy/MM/dd", so only the day survives, and text that
        // does not parse gives a null date. A code that reads as null is replaced by the
        // txt_code_null resource string.
        val pref = getSharedPreferences("GlyphHackerListUnused", Context.MODE_PRIVATE)
        var codecount: Int
        mComList.clear()
        codecount = pref.getInt("list_num", 0)
        // A missing key or a count of 0 or below leaves the list empty.
        if (codecount != 0) {
            for (i in 1..codecount) {
                val tmpcombo = pref.getString("pass_code" + i, "")
                val tmpdate = pref.getString("pass_date" + i, "")
                val comlock = pref.getInt("pass_lock" + i, 0)
                if (tmpcombo != null) {
                    val comdate = cgString2Date(tmpdate)
                    val cmcd = ComListItem(tmpcombo, comdate, comlock)
                    mComList.add(cmcd)
                } else {
                    val tmpcbnl = getString(R.string.txt_code_null)
                    val comdate = cgString2Date(tmpdate)
                    val cmcd = ComListItem(tmpcbnl, comdate, comlock)
                    mComList.add(cmcd)
                }
            }
        }
    }


    // Loads and saves the unused, used and invalid passcode lists in shared preferences, moves
    // entries between those lists, and checks or sets passcodes.

    fun getInitUsedList() {

        // Same layout as the unused list but without lock keys; every loaded entry gets lock 0.
        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUsed", MODE_PRIVATE)

        mUsedList.clear()

        val cnt = pref.getInt(
            "list_num",
            0
        )
        if (cnt != 0) {

            for (elm in 1..cnt) {
                val strpasscode: String? = pref.getString(
                    "pass_code$elm",
                    ""
                )
                val strpassdate = pref.getString(
                    "pass_date$elm",
                    ""
                )
                if (strpasscode != null) {
                    val tmpdate: Date? = cgString2Date(strpassdate)
                    val listitem = ComListItem(strpasscode, tmpdate, 0)
                    mUsedList.add(listitem)
                } else {
                    val strpasscode: String = getString(R.string.txt_code_null)
                    val tmpdate: Date? = cgString2Date(strpassdate)
                    val listitem = ComListItem(strpasscode, tmpdate, 0)
                    mUsedList.add(listitem)
                }
            }
        }
    }

    fun getInitInvalidList() {

        // Same as getInitUsedList, for the invalid list's file.
        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListInvalid", MODE_PRIVATE)

        mInvalidList.clear()

        val cnt = pref.getInt(
            "list_num",
            0
        )
        if (cnt != 0) {

            for (elm in 1..cnt) {
                val strpasscode: String? = pref.getString(
                    "pass_code$elm",
                    ""
                )
                val strpassdate = pref.getString(
                    "pass_date$elm",
                    ""
                )
                if (strpasscode != null) {
                    val tmpdate: Date? = cgString2Date(strpassdate)
                    val listitem = ComListItem(strpasscode, tmpdate, 0)
                    mInvalidList.add(listitem)
                } else {
                    val strpasscode: String = getString(R.string.txt_code_null)
                    val tmpdate: Date? = cgString2Date(strpassdate)
                    val listitem = ComListItem(strpasscode, tmpdate, 0)
                    mInvalidList.add(listitem)
                }
            }
        }
    }

    /**
     * Writes list_num and every entry from setno to the end. After an append, setno is the new
     * size, so one entry is written. After a removal at setno, the shifted tail is rewritten.
     * Removing entry 2 of 5 rewrites keys 2 to 4 and sets list_num to 4; key 5 stays in the file
     * but is never read again.
     */
    fun setInitComListElm(setno: Int) {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUnused", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mComList.size
        )

        // A setno larger than the size makes this range empty. Removing the last of 5 entries
        // therefore rewrites only list_num, to 4.
        for (i in setno..mComList.size) {
            editor.putString("pass_code$i", mComList[i - 1].passcode)
            editor.putString(
                "pass_date$i",
                cgDate2String(mComList[i - 1].input_date)
            )
            editor.putInt("pass_lock$i", mComList[i - 1].flgLock)
        }
        editor.apply()

    }

    /**
     * Rewrites only entry setno (1-based) and leaves list_num alone; a setno outside 1..size makes
     * the indexing throw.
     */
    fun setInitComListElmOnly(setno: Int) {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUnused", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putString("pass_code$setno", mComList[setno - 1].passcode)
        editor.putString(
            "pass_date$setno",
            cgDate2String(mComList[setno - 1].input_date)
        )
        editor.putInt("pass_lock$setno", mComList[setno - 1].flgLock)
        editor.apply()

    }

    /**
     * Rewrites the whole list from key 1; deleteList uses it because the surviving entries change
     * positions.
     */
    fun setInitComList() {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUnused", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mComList.size
        )

        var i = 1
        for (listitem in mComList) {

            editor.putString("pass_code$i", listitem.passcode)
            editor.putString("pass_date$i", cgDate2String(listitem.input_date))
            editor.putInt("pass_lock$i", listitem.flgLock)

            i++
        }

        editor.apply()

    }

    /**
     * Tail rewrite like setInitComListElm, without lock keys.
     */
    fun setInitUsedListElm(setno: Int) {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUsed", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mUsedList.size
        )

        for (i in setno..mUsedList.size) {
            editor.putString("pass_code$i", mUsedList[i - 1].passcode)
            editor.putString(
                "pass_date$i",
                cgDate2String(mUsedList[i - 1].input_date)
            )
        }
        editor.apply()

    }

    /**
     * Full rewrite of the used list from key 1.
     */
    fun setInitUsedList() {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListUsed", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mUsedList.size
        )

        var i = 1
        for (listitem in mUsedList) {

            editor.putString("pass_code$i", listitem.passcode)
            editor.putString("pass_date$i", cgDate2String(listitem.input_date))

            i++
        }
        editor.apply()

    }

    /**
     * Tail rewrite for the invalid list.
     */
    fun setInitInvalidListElm(setno: Int) {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListInvalid", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mInvalidList.size
        )

        for (i in setno..mInvalidList.size) {
            editor.putString("pass_code$i", mInvalidList[i - 1].passcode)
            editor.putString(
                "pass_date$i",
                cgDate2String(mInvalidList[i - 1].input_date)
            )
        }
        editor.apply()

    }

    /**
     * Full rewrite of the invalid list from key 1.
     */
    fun setInitInvalidList() {

        val pref: SharedPreferences = getSharedPreferences("GlyphHackerListInvalid", MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(
            "list_num",
            mInvalidList.size
        )

        var i = 1
        for (listitem in mInvalidList) {

            editor.putString("pass_code$i", listitem.passcode)
            editor.putString("pass_date$i", cgDate2String(listitem.input_date))

            i++
        }
        editor.apply()

    }

    /**
     * Returns the live list. Edits made through it are not saved until one of the setInitComList*
     * methods runs.
     */
    fun getComList(): ArrayList<ComListItem> {
        return mComList
    }

    fun getComListNum(): Int {
        return mComList.size
    }

    /**
     * idx is 1-based; positions outside the list give "".
     */
    fun getComListElm(idx: Int): String {
        return if (idx <= mComList.size && idx >= 1) {
            mComList[idx - 1].passcode
        } else {
            ""
        }
    }

    /**
     * Moves unused entry idx (1-based) to the used list. Returns 1 for a bad idx, 2 when the used
     * list already holds 200, and 0 otherwise. The target is appended and saved before the source
     * entry is removed and the source tail rewritten. A new item is made with lock 0, so a locked
     * code loses its lock here.
     */
    fun delUsedComListElm(idx: Int): Int {

        val ret: Int

        if (idx <= mComList.size && idx >= 1) {
            // The cap is checked before anything changes, so a refused move leaves both lists and
            // both files as they were.
            if (mUsedList.size >= mUsedList_MaxNum) {
                ret = 2
            } else {
                val listitem = ComListItem(
                    mComList[idx - 1].passcode,
                    mComList[idx - 1].input_date, 0
                )
                mUsedList.add(listitem)
                setInitUsedListElm(mUsedList.size)
                mComList.removeAt(idx - 1)

                setInitComListElm(idx)

                ret = 0
            }
        } else {
            ret = 1
        }

        return ret
    }

    /**
     * Moves a used entry back to the unused list, checking the unused cap. Return codes match
     * delUsedComListElm.
     */
    fun delComUsedListElm(idx: Int): Int {

        val ret: Int

        if (idx <= mUsedList.size && idx >= 1) {
            if (mComList.size >= mComList_MaxNum) {
                ret = 2
            } else {
                // Adds the same object rather than a copy, so its lock value travels with it.
                mComList.add(mUsedList[idx - 1])

                setInitComListElm(mComList.size)

                mUsedList.removeAt(idx - 1)
                setInitUsedListElm(idx)

                ret = 0
            }
        } else {
            ret = 1
        }

        return ret
    }

    /**
     * Invalid to used, checked against the used-list cap; the object moves as it is.
     */
    fun delUsedInvalidListElm(idx: Int): Int {

        val ret: Int

        if (idx <= mInvalidList.size && idx >= 1) {
            if (mUsedList.size >= mUsedList_MaxNum) {
                ret = 2
            } else {
                mUsedList.add(mInvalidList[idx - 1])
                setInitUsedListElm(mUsedList.size)
                mInvalidList.removeAt(idx - 1)
                setInitInvalidListElm(idx)

                ret = 0
            }
        } else {
            ret = 1
        }

        return ret
    }

    /**
     * Used to invalid, checked against the 800-entry cap.
     */
    fun delInvalidUsedListElm(idx: Int): Int {

        val ret: Int

        if (idx <= mUsedList.size && idx >= 1) {
            if (mInvalidList.size >= mInvalidList_MaxNum) {
                ret = 2
            } else {
                mInvalidList.add(mUsedList[idx - 1])
                setInitInvalidListElm(mInvalidList.size)
                mUsedList.removeAt(idx - 1)
                setInitUsedListElm(idx)

                ret = 0
            }
        } else {
            ret = 1
        }

        return ret
    }

    /**
     * Unused to invalid. Like delUsedComListElm, it copies the entry with lock 0.
     */
    fun delInvalidComListElm(idx: Int): Int {

        val ret: Int

        if (idx <= mComList.size && idx >= 1) {
            if (mInvalidList.size >= mInvalidList_MaxNum) {
                ret = 2
            } else {
                val listitem = ComListItem(
                    mComList[idx - 1].passcode,
                    mComList[idx - 1].input_date, 0
                )
                mInvalidList.add(listitem)
                setInitInvalidListElm(mInvalidList.size)
                mComList.removeAt(idx - 1)

                setInitComListElm(idx)

                ret = 0
            }
        } else {
            ret = 1
        }

        return ret
    }

    fun getUsedList(): ArrayList<ComListItem> {

        return mUsedList
    }

    fun getUsedListNum(): Int {

        return mUsedList.size
    }

    fun getInvalidList(): ArrayList<ComListItem> {

        return mInvalidList
    }

    fun getInvalidListNum(): Int {

        return mInvalidList.size
    }

    /**
     * Empties one list by number. 1 keeps only locked unused codes, 2 clears the used list, 3
     * clears the invalid list, and other numbers do nothing. Each branch then rewrites its file
     * from the start.
     */
    fun deleteList(no: Int) {
        when (no) {
            1 -> {
                val nlist = ArrayList<ComListItem>()
                nlist.clear()
                for (listitem in mComList) {
                    if (listitem.flgLock != 0) {
                        nlist.add(listitem)
                    }
                }
                // When some codes are locked, mComList is replaced by the new list object. A
                // caller still holding the old object from getComList then holds an empty list.
                mComList.clear()

                if (nlist.size > 0) {
                    mComList = nlist
                }
                setInitComList()
            }
            2 -> {
                mUsedList.clear()
                setInitUsedList()
            }
            3 -> {
                mInvalidList.clear()
                setInitInvalidList()
            }
        }
    }

    /**
     * Exact, case-sensitive comparison across the unused, used and invalid lists, stopping at the
     * first hit.
     */
    fun checkPasscode(strcode: String): Boolean {

        var ckflg = false

        for (listitem in mComList) {
            if (strcode == listitem.passcode) {
                ckflg = true
                break
            }
        }

        if (!ckflg) {
            for (listitem in mUsedList) {
                if (strcode == listitem.passcode) {
                    ckflg = true
                    break
                }
            }
        }

        if (!ckflg) {
            for (listitem in mInvalidList) {
                if (strcode == listitem.passcode) {
                    ckflg = true
                    break
                }
            }
        }

        return ckflg
    }

    /**
     * Adds a new code to the unused list, dated now with lock 0. The cap is tested first, so a
     * full list returns 2 even for a duplicate. A code already in any list returns 1, and success
     * returns 0.
     */
    fun setPasscode(strcode: String): Int {

        val ret: Int

        if (mComList.size >= mComList_MaxNum) {
            ret = 2
        } else {
            if (!checkPasscode(strcode)) {
                val listitem = ComListItem(strcode, Date(), 0)
                mComList.add(listitem)

                setInitComListElm(mComList.size)
                ret = 0
            } else {
                ret = 1
            }
        }

        return ret
    }

    /**
     * Splits a received payload on '#', skips empty pieces, and returns "added,pieces", where
     * pieces counts the empty ones too. "A#B##A" with A and B new adds 2, since the second A is a
     * duplicate, out of 4 pieces, giving "2,4".
     */
    fun setPasscodeRecv(strmoji: String): String {

        var okmoji = 0
        val moji: List<String> = strmoji.split("#")
        for (s in moji) {
            if (s != "") {
                if (setPasscode(s) == 0) okmoji++
            }
        }
        return "$okmoji,${moji.size}"
    }

    /**
     * Sorting reads mGlyphList, so the list has to be filled first.
     */
    fun getInitCheckListAll() {
        getInitCheckList()
        getSortCheckList()
    }


    /**
     * Builds the glyph table in a fixed order. Each entry gets an asset path, a glyph number equal
     * to its position plus one (1 to 141), three text strings and a category value from 1 to 8.
     * Stored sequences and learned samples refer to glyphs by that number, so inserting or
     * reordering entries here shifts every saved reference. The texts come from resources and
     * follow the configuration at load time.
     */
    fun getInitCheckList() {
        mGlyphList.clear()
        run {
            val info1 = getString(R.string.txt_glyph_00101)
            val info2 = getString(R.string.txt_glyph_00102)
            val info3 = getString(R.string.txt_glyph_00103)
            val data = GlyphCheckItem("glyph/glyph001.png",
                1, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00201)
            val info2 = getString(R.string.txt_glyph_00202)
            val info3 = getString(R.string.txt_glyph_00203)
            val data = GlyphCheckItem("glyph/glyph002.png",
                2, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00301)
            val info2 = getString(R.string.txt_glyph_00302)
            val info3 = getString(R.string.txt_glyph_00303)
            val data = GlyphCheckItem("glyph/glyph003.png",
                3, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00401)
            val info2 = getString(R.string.txt_glyph_00402)
            val info3 = getString(R.string.txt_glyph_00403)
            val data = GlyphCheckItem("glyph/glyph004.png",
                4, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00501)
            val info2 = getString(R.string.txt_glyph_00502)
            val info3 = getString(R.string.txt_glyph_00503)
            val data = GlyphCheckItem("glyph/glyph005.png",
                5, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10001)
            val info2 = getString(R.string.txt_glyph_10002)
            val info3 = getString(R.string.txt_glyph_10003)
            // Glyph number 6 uses glyph100.png. From the next entry on, asset numbers run one
            // below the glyph numbers until glyph101.png, which again has number 101.
            val data = GlyphCheckItem("glyph/glyph100.png",
                6, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00601)
            val info2 = getString(R.string.txt_glyph_00602)
            val info3 = getString(R.string.txt_glyph_00603)
            val data = GlyphCheckItem("glyph/glyph006.png",
                7, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00701)
            val info2 = getString(R.string.txt_glyph_00702)
            val info3 = getString(R.string.txt_glyph_00703)
            val data = GlyphCheckItem("glyph/glyph007.png",
                8, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00801)
            val info2 = getString(R.string.txt_glyph_00802)
            val info3 = getString(R.string.txt_glyph_00803)
            val data = GlyphCheckItem("glyph/glyph008.png",
                9, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_00901)
            val info2 = getString(R.string.txt_glyph_00902)
            val info3 = getString(R.string.txt_glyph_00903)
            val data = GlyphCheckItem("glyph/glyph009.png",
                10, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01001)
            val info2 = getString(R.string.txt_glyph_01002)
            val info3 = getString(R.string.txt_glyph_01003)
            val data = GlyphCheckItem("glyph/glyph010.png",
                11, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01101)
            val info2 = getString(R.string.txt_glyph_01102)
            val info3 = getString(R.string.txt_glyph_01103)
            val data = GlyphCheckItem("glyph/glyph011.png",
                12, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01201)
            val info2 = getString(R.string.txt_glyph_01202)
            val info3 = getString(R.string.txt_glyph_01203)
            // First category 2 entry. getSortCheckList reads these category values to build the
            // per-category lists.
            val data = GlyphCheckItem("glyph/glyph012.png",
                13, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01301)
            val info2 = getString(R.string.txt_glyph_01302)
            val info3 = getString(R.string.txt_glyph_01303)
            val data = GlyphCheckItem("glyph/glyph013.png",
                14, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01401)
            val info2 = getString(R.string.txt_glyph_01402)
            val info3 = getString(R.string.txt_glyph_01403)
            val data = GlyphCheckItem("glyph/glyph014.png",
                15, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01501)
            val info2 = getString(R.string.txt_glyph_01502)
            val info3 = getString(R.string.txt_glyph_01503)
            val data = GlyphCheckItem("glyph/glyph015.png",
                16, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01601)
            val info2 = getString(R.string.txt_glyph_01602)
            val info3 = getString(R.string.txt_glyph_01603)
            val data = GlyphCheckItem("glyph/glyph016.png",
                17, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01701)
            val info2 = getString(R.string.txt_glyph_01702)
            val info3 = getString(R.string.txt_glyph_01703)
            val data = GlyphCheckItem("glyph/glyph017.png",
                18, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01801)
            val info2 = getString(R.string.txt_glyph_01802)
            val info3 = getString(R.string.txt_glyph_01803)
            val data = GlyphCheckItem("glyph/glyph018.png",
                19, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_01901)
            val info2 = getString(R.string.txt_glyph_01902)
            val info3 = getString(R.string.txt_glyph_01903)
            val data = GlyphCheckItem("glyph/glyph019.png",
                20, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02001)
            val info2 = getString(R.string.txt_glyph_02002)
            val info3 = getString(R.string.txt_glyph_02003)
            val data = GlyphCheckItem("glyph/glyph020.png",
                21, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02101)
            val info2 = getString(R.string.txt_glyph_02102)
            val info3 = getString(R.string.txt_glyph_02103)
            val data = GlyphCheckItem("glyph/glyph021.png",
                22, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02201)
            val info2 = getString(R.string.txt_glyph_02202)
            val info3 = getString(R.string.txt_glyph_02203)
            val data = GlyphCheckItem("glyph/glyph022.png",
                23, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02301)
            val info2 = getString(R.string.txt_glyph_02302)
            val info3 = getString(R.string.txt_glyph_02303)
            val data = GlyphCheckItem("glyph/glyph023.png",
                24, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02401)
            val info2 = getString(R.string.txt_glyph_02402)
            val info3 = getString(R.string.txt_glyph_02403)
            val data = GlyphCheckItem("glyph/glyph024.png",
                25, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02501)
            val info2 = getString(R.string.txt_glyph_02502)
            val info3 = getString(R.string.txt_glyph_02503)
            val data = GlyphCheckItem("glyph/glyph025.png",
                26, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02601)
            val info2 = getString(R.string.txt_glyph_02602)
            val info3 = getString(R.string.txt_glyph_02603)
            val data = GlyphCheckItem("glyph/glyph026.png",
                27, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02701)
            val info2 = getString(R.string.txt_glyph_02702)
            val info3 = getString(R.string.txt_glyph_02703)
            val data = GlyphCheckItem("glyph/glyph027.png",
                28, info1, info2, info3, 3)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02801)
            val info2 = getString(R.string.txt_glyph_02802)
            val info3 = getString(R.string.txt_glyph_02803)
            val data = GlyphCheckItem("glyph/glyph028.png",
                29, info1, info2, info3, 4)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_02901)
            val info2 = getString(R.string.txt_glyph_02902)
            val info3 = getString(R.string.txt_glyph_02903)
            val data = GlyphCheckItem("glyph/glyph029.png",
                30, info1, info2, info3, 4)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03001)
            val info2 = getString(R.string.txt_glyph_03002)
            val info3 = getString(R.string.txt_glyph_03003)
            val data = GlyphCheckItem("glyph/glyph030.png",
                31, info1, info2, info3, 4)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03101)
            val info2 = getString(R.string.txt_glyph_03102)
            val info3 = getString(R.string.txt_glyph_03103)
            val data = GlyphCheckItem("glyph/glyph031.png",
                32, info1, info2, info3, 4)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03201)
            val info2 = getString(R.string.txt_glyph_03202)
            val info3 = getString(R.string.txt_glyph_03203)
            val data = GlyphCheckItem("glyph/glyph032.png",
                33, info1, info2, info3, 4)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03301)
            val info2 = getString(R.string.txt_glyph_03302)
            val info3 = getString(R.string.txt_glyph_03303)
            // Category 5 runs as one block of 38 entries, numbers 34 to 71. getSortCheckList pairs
            // them in order: 34 with 35, 36 with 37, and so on.
            val data = GlyphCheckItem("glyph/glyph033.png",
                34, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03401)
            val info2 = getString(R.string.txt_glyph_03402)
            val info3 = getString(R.string.txt_glyph_03403)
            val data = GlyphCheckItem("glyph/glyph034.png",
                35, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03501)
            val info2 = getString(R.string.txt_glyph_03502)
            val info3 = getString(R.string.txt_glyph_03503)
            val data = GlyphCheckItem("glyph/glyph035.png",
                36, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03601)
            val info2 = getString(R.string.txt_glyph_03602)
            val info3 = getString(R.string.txt_glyph_03603)
            val data = GlyphCheckItem("glyph/glyph036.png",
                37, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03701)
            val info2 = getString(R.string.txt_glyph_03702)
            val info3 = getString(R.string.txt_glyph_03703)
            val data = GlyphCheckItem("glyph/glyph037.png",
                38, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03801)
            val info2 = getString(R.string.txt_glyph_03802)
            val info3 = getString(R.string.txt_glyph_03803)
            val data = GlyphCheckItem("glyph/glyph038.png",
                39, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_03901)
            val info2 = getString(R.string.txt_glyph_03902)
            val info3 = getString(R.string.txt_glyph_03903)
            val data = GlyphCheckItem("glyph/glyph039.png",
                40, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04001)
            val info2 = getString(R.string.txt_glyph_04002)
            val info3 = getString(R.string.txt_glyph_04003)
            val data = GlyphCheckItem("glyph/glyph040.png",
                41, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04101)
            val info2 = getString(R.string.txt_glyph_04102)
            val info3 = getString(R.string.txt_glyph_04103)
            val data = GlyphCheckItem("glyph/glyph041.png",
                42, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04201)
            val info2 = getString(R.string.txt_glyph_04202)
            val info3 = getString(R.string.txt_glyph_04203)
            val data = GlyphCheckItem("glyph/glyph042.png",
                43, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04301)
            val info2 = getString(R.string.txt_glyph_04302)
            val info3 = getString(R.string.txt_glyph_04303)
            val data = GlyphCheckItem("glyph/glyph043.png",
                44, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04401)
            val info2 = getString(R.string.txt_glyph_04402)
            val info3 = getString(R.string.txt_glyph_04403)
            val data = GlyphCheckItem("glyph/glyph044.png",
                45, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04501)
            val info2 = getString(R.string.txt_glyph_04502)
            val info3 = getString(R.string.txt_glyph_04503)
            val data = GlyphCheckItem("glyph/glyph045.png",
                46, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04601)
            val info2 = getString(R.string.txt_glyph_04602)
            val info3 = getString(R.string.txt_glyph_04603)
            val data = GlyphCheckItem("glyph/glyph046.png",
                47, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04701)
            val info2 = getString(R.string.txt_glyph_04702)
            val info3 = getString(R.string.txt_glyph_04703)
            val data = GlyphCheckItem("glyph/glyph047.png",
                48, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04801)
            val info2 = getString(R.string.txt_glyph_04802)
            val info3 = getString(R.string.txt_glyph_04803)
            val data = GlyphCheckItem("glyph/glyph048.png",
                49, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_04901)
            val info2 = getString(R.string.txt_glyph_04902)
            val info3 = getString(R.string.txt_glyph_04903)
            val data = GlyphCheckItem("glyph/glyph049.png",
                50, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05001)
            val info2 = getString(R.string.txt_glyph_05002)
            val info3 = getString(R.string.txt_glyph_05003)
            val data = GlyphCheckItem("glyph/glyph050.png",
                51, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05101)
            val info2 = getString(R.string.txt_glyph_05102)
            val info3 = getString(R.string.txt_glyph_05103)
            val data = GlyphCheckItem("glyph/glyph051.png",
                52, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05201)
            val info2 = getString(R.string.txt_glyph_05202)
            val info3 = getString(R.string.txt_glyph_05203)
            val data = GlyphCheckItem("glyph/glyph052.png",
                53, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05301)
            val info2 = getString(R.string.txt_glyph_05302)
            val info3 = getString(R.string.txt_glyph_05303)
            val data = GlyphCheckItem("glyph/glyph053.png",
                54, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05401)
            val info2 = getString(R.string.txt_glyph_05402)
            val info3 = getString(R.string.txt_glyph_05403)
            val data = GlyphCheckItem("glyph/glyph054.png",
                55, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05501)
            val info2 = getString(R.string.txt_glyph_05502)
            val info3 = getString(R.string.txt_glyph_05503)
            val data = GlyphCheckItem("glyph/glyph055.png",
                56, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05601)
            val info2 = getString(R.string.txt_glyph_05602)
            val info3 = getString(R.string.txt_glyph_05603)
            val data = GlyphCheckItem("glyph/glyph056.png",
                57, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05701)
            val info2 = getString(R.string.txt_glyph_05702)
            val info3 = getString(R.string.txt_glyph_05703)
            val data = GlyphCheckItem("glyph/glyph057.png",
                58, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05801)
            val info2 = getString(R.string.txt_glyph_05802)
            val info3 = getString(R.string.txt_glyph_05803)
            val data = GlyphCheckItem("glyph/glyph058.png",
                59, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_05901)
            val info2 = getString(R.string.txt_glyph_05902)
            val info3 = getString(R.string.txt_glyph_05903)
            val data = GlyphCheckItem("glyph/glyph059.png",
                60, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06001)
            val info2 = getString(R.string.txt_glyph_06002)
            val info3 = getString(R.string.txt_glyph_06003)
            val data = GlyphCheckItem("glyph/glyph060.png",
                61, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06101)
            val info2 = getString(R.string.txt_glyph_06102)
            val info3 = getString(R.string.txt_glyph_06103)
            val data = GlyphCheckItem("glyph/glyph061.png",
                62, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06201)
            val info2 = getString(R.string.txt_glyph_06202)
            val info3 = getString(R.string.txt_glyph_06203)
            val data = GlyphCheckItem("glyph/glyph062.png",
                63, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06301)
            val info2 = getString(R.string.txt_glyph_06302)
            val info3 = getString(R.string.txt_glyph_06303)
            val data = GlyphCheckItem("glyph/glyph063.png",
                64, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06401)
            val info2 = getString(R.string.txt_glyph_06402)
            val info3 = getString(R.string.txt_glyph_06403)
            val data = GlyphCheckItem("glyph/glyph064.png",
                65, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06501)
            val info2 = getString(R.string.txt_glyph_06502)
            val info3 = getString(R.string.txt_glyph_06503)
            val data = GlyphCheckItem("glyph/glyph065.png",
                66, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06601)
            val info2 = getString(R.string.txt_glyph_06602)
            val info3 = getString(R.string.txt_glyph_06603)
            val data = GlyphCheckItem("glyph/glyph066.png",
                67, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06701)
            val info2 = getString(R.string.txt_glyph_06702)
            val info3 = getString(R.string.txt_glyph_06703)
            val data = GlyphCheckItem("glyph/glyph067.png",
                68, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06801)
            val info2 = getString(R.string.txt_glyph_06802)
            val info3 = getString(R.string.txt_glyph_06803)
            val data = GlyphCheckItem("glyph/glyph068.png",
                69, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_06901)
            val info2 = getString(R.string.txt_glyph_06902)
            val info3 = getString(R.string.txt_glyph_06903)
            val data = GlyphCheckItem("glyph/glyph069.png",
                70, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07001)
            val info2 = getString(R.string.txt_glyph_07002)
            val info3 = getString(R.string.txt_glyph_07003)
            val data = GlyphCheckItem("glyph/glyph070.png",
                71, info1, info2, info3, 5)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07101)
            val info2 = getString(R.string.txt_glyph_07102)
            val info3 = getString(R.string.txt_glyph_07103)
            // Category 6 block, numbers 72 to 91: 20 entries, paired the same way into the
            // asymmetric list.
            val data = GlyphCheckItem("glyph/glyph071.png",
                72, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07201)
            val info2 = getString(R.string.txt_glyph_07202)
            val info3 = getString(R.string.txt_glyph_07203)
            val data = GlyphCheckItem("glyph/glyph072.png",
                73, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07301)
            val info2 = getString(R.string.txt_glyph_07302)
            val info3 = getString(R.string.txt_glyph_07303)
            val data = GlyphCheckItem("glyph/glyph073.png",
                74, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07401)
            val info2 = getString(R.string.txt_glyph_07402)
            val info3 = getString(R.string.txt_glyph_07403)
            val data = GlyphCheckItem("glyph/glyph074.png",
                75, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07501)
            val info2 = getString(R.string.txt_glyph_07502)
            val info3 = getString(R.string.txt_glyph_07503)
            val data = GlyphCheckItem("glyph/glyph075.png",
                76, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07601)
            val info2 = getString(R.string.txt_glyph_07602)
            val info3 = getString(R.string.txt_glyph_07603)
            val data = GlyphCheckItem("glyph/glyph076.png",
                77, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07701)
            val info2 = getString(R.string.txt_glyph_07702)
            val info3 = getString(R.string.txt_glyph_07703)
            val data = GlyphCheckItem("glyph/glyph077.png",
                78, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07801)
            val info2 = getString(R.string.txt_glyph_07802)
            val info3 = getString(R.string.txt_glyph_07803)
            val data = GlyphCheckItem("glyph/glyph078.png",
                79, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_07901)
            val info2 = getString(R.string.txt_glyph_07902)
            val info3 = getString(R.string.txt_glyph_07903)
            val data = GlyphCheckItem("glyph/glyph079.png",
                80, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08001)
            val info2 = getString(R.string.txt_glyph_08002)
            val info3 = getString(R.string.txt_glyph_08003)
            val data = GlyphCheckItem("glyph/glyph080.png",
                81, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08101)
            val info2 = getString(R.string.txt_glyph_08102)
            val info3 = getString(R.string.txt_glyph_08103)
            val data = GlyphCheckItem("glyph/glyph081.png",
                82, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08201)
            val info2 = getString(R.string.txt_glyph_08202)
            val info3 = getString(R.string.txt_glyph_08203)
            val data = GlyphCheckItem("glyph/glyph082.png",
                83, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08301)
            val info2 = getString(R.string.txt_glyph_08302)
            val info3 = getString(R.string.txt_glyph_08303)
            val data = GlyphCheckItem("glyph/glyph083.png",
                84, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08401)
            val info2 = getString(R.string.txt_glyph_08402)
            val info3 = getString(R.string.txt_glyph_08403)
            val data = GlyphCheckItem("glyph/glyph084.png",
                85, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08501)
            val info2 = getString(R.string.txt_glyph_08502)
            val info3 = getString(R.string.txt_glyph_08503)
            val data = GlyphCheckItem("glyph/glyph085.png",
                86, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08601)
            val info2 = getString(R.string.txt_glyph_08602)
            val info3 = getString(R.string.txt_glyph_08603)
            val data = GlyphCheckItem("glyph/glyph086.png",
                87, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08701)
            val info2 = getString(R.string.txt_glyph_08702)
            val info3 = getString(R.string.txt_glyph_08703)
            val data = GlyphCheckItem("glyph/glyph087.png",
                88, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08801)
            val info2 = getString(R.string.txt_glyph_08802)
            val info3 = getString(R.string.txt_glyph_08803)
            val data = GlyphCheckItem("glyph/glyph088.png",
                89, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_08901)
            val info2 = getString(R.string.txt_glyph_08902)
            val info3 = getString(R.string.txt_glyph_08903)
            val data = GlyphCheckItem("glyph/glyph089.png",
                90, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09001)
            val info2 = getString(R.string.txt_glyph_09002)
            val info3 = getString(R.string.txt_glyph_09003)
            val data = GlyphCheckItem("glyph/glyph090.png",
                91, info1, info2, info3, 6)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09101)
            val info2 = getString(R.string.txt_glyph_09102)
            val info3 = getString(R.string.txt_glyph_09103)
            // Category 7 block, numbers 92 to 116, all going to the first independent list.
            val data = GlyphCheckItem("glyph/glyph091.png",
                92, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09201)
            val info2 = getString(R.string.txt_glyph_09202)
            val info3 = getString(R.string.txt_glyph_09203)
            val data = GlyphCheckItem("glyph/glyph092.png",
                93, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09301)
            val info2 = getString(R.string.txt_glyph_09302)
            val info3 = getString(R.string.txt_glyph_09303)
            val data = GlyphCheckItem("glyph/glyph093.png",
                94, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09401)
            val info2 = getString(R.string.txt_glyph_09402)
            val info3 = getString(R.string.txt_glyph_09403)
            val data = GlyphCheckItem("glyph/glyph094.png",
                95, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09501)
            val info2 = getString(R.string.txt_glyph_09502)
            val info3 = getString(R.string.txt_glyph_09503)
            val data = GlyphCheckItem("glyph/glyph095.png",
                96, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09601)
            val info2 = getString(R.string.txt_glyph_09602)
            val info3 = getString(R.string.txt_glyph_09603)
            val data = GlyphCheckItem("glyph/glyph096.png",
                97, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09701)
            val info2 = getString(R.string.txt_glyph_09702)
            val info3 = getString(R.string.txt_glyph_09703)
            val data = GlyphCheckItem("glyph/glyph097.png",
                98, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09801)
            val info2 = getString(R.string.txt_glyph_09802)
            val info3 = getString(R.string.txt_glyph_09803)
            val data = GlyphCheckItem("glyph/glyph098.png",
                99, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_09901)
            val info2 = getString(R.string.txt_glyph_09902)
            val info3 = getString(R.string.txt_glyph_09903)
            val data = GlyphCheckItem("glyph/glyph099.png",
                100, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10101)
            val info2 = getString(R.string.txt_glyph_10102)
            val info3 = getString(R.string.txt_glyph_10103)
            val data = GlyphCheckItem("glyph/glyph101.png",
                101, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10201)
            val info2 = getString(R.string.txt_glyph_10202)
            val info3 = getString(R.string.txt_glyph_10203)
            val data = GlyphCheckItem("glyph/glyph102.png",
                102, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10301)
            val info2 = getString(R.string.txt_glyph_10302)
            val info3 = getString(R.string.txt_glyph_10303)
            val data = GlyphCheckItem("glyph/glyph103.png",
                103, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10401)
            val info2 = getString(R.string.txt_glyph_10402)
            val info3 = getString(R.string.txt_glyph_10403)
            val data = GlyphCheckItem("glyph/glyph104.png",
                104, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10501)
            val info2 = getString(R.string.txt_glyph_10502)
            val info3 = getString(R.string.txt_glyph_10503)
            val data = GlyphCheckItem("glyph/glyph105.png",
                105, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10601)
            val info2 = getString(R.string.txt_glyph_10602)
            val info3 = getString(R.string.txt_glyph_10603)
            val data = GlyphCheckItem("glyph/glyph106.png",
                106, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10701)
            val info2 = getString(R.string.txt_glyph_10702)
            val info3 = getString(R.string.txt_glyph_10703)
            val data = GlyphCheckItem("glyph/glyph107.png",
                107, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10801)
            val info2 = getString(R.string.txt_glyph_10802)
            val info3 = getString(R.string.txt_glyph_10803)
            val data = GlyphCheckItem("glyph/glyph108.png",
                108, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_10901)
            val info2 = getString(R.string.txt_glyph_10902)
            val info3 = getString(R.string.txt_glyph_10903)
            val data = GlyphCheckItem("glyph/glyph109.png",
                109, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11001)
            val info2 = getString(R.string.txt_glyph_11002)
            val info3 = getString(R.string.txt_glyph_11003)
            val data = GlyphCheckItem("glyph/glyph110.png",
                110, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11101)
            val info2 = getString(R.string.txt_glyph_11102)
            val info3 = getString(R.string.txt_glyph_11103)
            val data = GlyphCheckItem("glyph/glyph111.png",
                111, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11201)
            val info2 = getString(R.string.txt_glyph_11202)
            val info3 = getString(R.string.txt_glyph_11203)
            val data = GlyphCheckItem("glyph/glyph112.png",
                112, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11301)
            val info2 = getString(R.string.txt_glyph_11302)
            val info3 = getString(R.string.txt_glyph_11303)
            val data = GlyphCheckItem("glyph/glyph113.png",
                113, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11401)
            val info2 = getString(R.string.txt_glyph_11402)
            val info3 = getString(R.string.txt_glyph_11403)
            val data = GlyphCheckItem("glyph/glyph114.png",
                114, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11501)
            val info2 = getString(R.string.txt_glyph_11502)
            val info3 = getString(R.string.txt_glyph_11503)
            val data = GlyphCheckItem("glyph/glyph115.png",
                115, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11601)
            val info2 = getString(R.string.txt_glyph_11602)
            val info3 = getString(R.string.txt_glyph_11603)
            val data = GlyphCheckItem("glyph/glyph116.png",
                116, info1, info2, info3, 7)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11701)
            val info2 = getString(R.string.txt_glyph_11702)
            val info3 = getString(R.string.txt_glyph_11703)
            // Category 8 block, numbers 117 to 136. getSortCheckList has no case for 8 and puts
            // these into the second independent list through its else branch.
            val data = GlyphCheckItem("glyph/glyph117.png",
                117, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11801)
            val info2 = getString(R.string.txt_glyph_11802)
            val info3 = getString(R.string.txt_glyph_11803)
            val data = GlyphCheckItem("glyph/glyph118.png",
                118, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_11901)
            val info2 = getString(R.string.txt_glyph_11902)
            val info3 = getString(R.string.txt_glyph_11903)
            val data = GlyphCheckItem("glyph/glyph119.png",
                119, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12001)
            val info2 = getString(R.string.txt_glyph_12002)
            val info3 = getString(R.string.txt_glyph_12003)
            val data = GlyphCheckItem("glyph/glyph120.png",
                120, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12101)
            val info2 = getString(R.string.txt_glyph_12102)
            val info3 = getString(R.string.txt_glyph_12103)
            val data = GlyphCheckItem("glyph/glyph121.png",
                121, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12201)
            val info2 = getString(R.string.txt_glyph_12202)
            val info3 = getString(R.string.txt_glyph_12203)
            val data = GlyphCheckItem("glyph/glyph122.png",
                122, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12301)
            val info2 = getString(R.string.txt_glyph_12302)
            val info3 = getString(R.string.txt_glyph_12303)
            val data = GlyphCheckItem("glyph/glyph123.png",
                123, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12401)
            val info2 = getString(R.string.txt_glyph_12402)
            val info3 = getString(R.string.txt_glyph_12403)
            val data = GlyphCheckItem("glyph/glyph124.png",
                124, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12501)
            val info2 = getString(R.string.txt_glyph_12502)
            val info3 = getString(R.string.txt_glyph_12503)
            val data = GlyphCheckItem("glyph/glyph125.png",
                125, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12601)
            val info2 = getString(R.string.txt_glyph_12602)
            val info3 = getString(R.string.txt_glyph_12603)
            val data = GlyphCheckItem("glyph/glyph126.png",
                126, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12701)
            val info2 = getString(R.string.txt_glyph_12702)
            val info3 = getString(R.string.txt_glyph_12703)
            val data = GlyphCheckItem("glyph/glyph127.png",
                127, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12801)
            val info2 = getString(R.string.txt_glyph_12802)
            val info3 = getString(R.string.txt_glyph_12803)
            val data = GlyphCheckItem("glyph/glyph128.png",
                128, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_12901)
            val info2 = getString(R.string.txt_glyph_12902)
            val info3 = getString(R.string.txt_glyph_12903)
            val data = GlyphCheckItem("glyph/glyph129.png",
                129, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13001)
            val info2 = getString(R.string.txt_glyph_13002)
            val info3 = getString(R.string.txt_glyph_13003)
            val data = GlyphCheckItem("glyph/glyph130.png",
                130, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13101)
            val info2 = getString(R.string.txt_glyph_13102)
            val info3 = getString(R.string.txt_glyph_13103)
            val data = GlyphCheckItem("glyph/glyph131.png",
                131, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13201)
            val info2 = getString(R.string.txt_glyph_13202)
            val info3 = getString(R.string.txt_glyph_13203)
            val data = GlyphCheckItem("glyph/glyph132.png",
                132, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13301)
            val info2 = getString(R.string.txt_glyph_13302)
            val info3 = getString(R.string.txt_glyph_13303)
            val data = GlyphCheckItem("glyph/glyph133.png",
                133, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13401)
            val info2 = getString(R.string.txt_glyph_13402)
            val info3 = getString(R.string.txt_glyph_13403)
            val data = GlyphCheckItem("glyph/glyph134.png",
                134, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13501)
            val info2 = getString(R.string.txt_glyph_13502)
            val info3 = getString(R.string.txt_glyph_13503)
            val data = GlyphCheckItem("glyph/glyph135.png",
                135, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13601)
            val info2 = getString(R.string.txt_glyph_13602)
            val info3 = getString(R.string.txt_glyph_13603)
            val data = GlyphCheckItem("glyph/glyph136.png",
                136, info1, info2, info3, 8)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13701)
            val info2 = getString(R.string.txt_glyph_13702)
            val info3 = getString(R.string.txt_glyph_13703)
            // Numbers 137 to 140 return to category 1 and 141 to category 2, so categories are not
            // contiguous. The category lists receive these after their earlier members.
            val data = GlyphCheckItem("glyph/glyph137.png",
                137, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13801)
            val info2 = getString(R.string.txt_glyph_13802)
            val info3 = getString(R.string.txt_glyph_13803)
            val data = GlyphCheckItem("glyph/glyph138.png",
                138, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_13901)
            val info2 = getString(R.string.txt_glyph_13902)
            val info3 = getString(R.string.txt_glyph_13903)
            val data = GlyphCheckItem("glyph/glyph139.png",
                139, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_14001)
            val info2 = getString(R.string.txt_glyph_14002)
            val info3 = getString(R.string.txt_glyph_14003)
            val data = GlyphCheckItem("glyph/glyph140.png",
                140, info1, info2, info3, 1)
            mGlyphList.add(data)
        }
        run {
            val info1 = getString(R.string.txt_glyph_14101)
            val info2 = getString(R.string.txt_glyph_14102)
            val info3 = getString(R.string.txt_glyph_14103)
            val data = GlyphCheckItem("glyph/glyph141.png",
                141, info1, info2, info3, 2)
            mGlyphList.add(data)
        }
    }

    /**
     * Learned samples for one glyph: five slots each of start position, end position and vector
     * summary. mGlyphInferData holds one per check list entry, at index glyph number minus one.
     */
    class GlyphInferSourceItem(val pos:ArrayList<GlyphInferPosItem>,val last:ArrayList<GlyphInferPosItem>,val vector:ArrayList<GlyphInferVectorItem>)

    /**
     * getInitCheckList changes this same ArrayList in place and never replaces it, so anyone
     * already holding a reference to the list sees the refill.
     *
     * Stored sequences hold 1-based positions into this list, so it must be filled before
     * sequences are loaded or stored.
     *
     * Looked up with glyphno - 1, so its order must match mGlyphInferData: the candidate at index
     * i is glyph number i + 1.
     */
    private var mGlyphList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()
    /**
     * Category views filled by getSortCheckList; they hold the same item objects as mGlyphList.
     */
    private var mGlyphIngressList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()               // get ingress category
    private var mGlyphHumanList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()                 // get human category
    private var mGlyphTimeList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()                  // get time category
    private var mGlyphAllList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()                   // get all category
    /**
     * Pairs of consecutive category 5 entries (sym list) or category 6 entries (asym list).
     */
    private var mGlyphAntonSymList:ArrayList<GlyphCheckAntonymItem> = ArrayList<GlyphCheckAntonymItem>()        // Antonym list(symmetry)
    private var mGlyphAntonAsymList:ArrayList<GlyphCheckAntonymItem> = ArrayList<GlyphCheckAntonymItem>()       // Antonym list(asymmetry)
    /**
     * Category 7 goes to the first list; category 8, or any other value, goes to part 2 through
     * the else branch.
     */
    private var mGlyphIndependentList:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()           // Independent list(Remaining)
    private var mGlyphIndependentListpart2:ArrayList<GlyphCheckItem> = ArrayList<GlyphCheckItem>()      // Independent list(Remaining part 2)
    /**
     * Up to five result entries. Once the circular buffer has wrapped, they are in storage slot
     * order, not time order.
     */
    private var mResultList:ArrayList<GlyphResultItem> = ArrayList<GlyphResultItem>()
    /**
     * Set by setResultItem; the getResult* methods and setResultListElm read it. Before the first
     * setResultItem call they throw UninitializedPropertyAccessException.
     */
    private lateinit var eGlyphResultItem:GlyphResultItem


    /**
     * Live list; getInitCheckList refills this same object.
     */
    fun getCheckList():ArrayList<GlyphCheckItem>{
        return mGlyphList
    }

    fun getCheckListSize():Int{
        return mGlyphList.size
    }

    // sort list by category
    fun getSortCheckList(){
        // Placeholder left element. mLeftElm and mLeftElmValid carry an unpaired entry to the next
        // category 5 or 6 item, shared between both categories. With an odd count of category 5
        // entries, the last one would pair with the first category 6 entry and land in the
        // asymmetric list.
        var mLeftElm:GlyphCheckItem = GlyphCheckItem("",0,"","","",0)
        var mLeftElmValid:Boolean = false
        mGlyphIngressList.clear()
        mGlyphHumanList.clear()
        mGlyphTimeList.clear()
        mGlyphAllList.clear()
        mGlyphAntonSymList.clear()
        mGlyphAntonAsymList.clear()
        mGlyphIndependentList.clear()
        mGlyphIndependentListpart2.clear()

        for( item in mGlyphList ){
            when (item.atr){
                1 -> mGlyphIngressList.add(item)
                2 -> mGlyphHumanList.add(item)
                3 -> mGlyphTimeList.add(item)
                4 -> mGlyphAllList.add(item)
                // Every second entry closes a pair with the one before it; the first of each pair
                // is only remembered.
                5 -> if( mLeftElmValid ){
                        val antonObj = GlyphCheckAntonymItem( mLeftElm, item )
                        mGlyphAntonSymList.add(antonObj)
                        mLeftElmValid = false
                    }else{
                        mLeftElm = item
                        mLeftElmValid = true
                    }
                6 -> if( mLeftElmValid ){
                    val antonObj = GlyphCheckAntonymItem( mLeftElm, item )
                    mGlyphAntonAsymList.add(antonObj)
                    mLeftElmValid = false
                }else{
                    mLeftElm = item
                    mLeftElmValid = true
                }
                // 7 goes to the first independent list; 8 and any unexpected value fall to the
                // else branch.
                7 -> mGlyphIndependentList.add(item)
                else -> mGlyphIndependentListpart2.add(item)
            }
        }
    }

    fun getIngressList():ArrayList<GlyphCheckItem>{
        return mGlyphIngressList
    }

    fun getHumanList():ArrayList<GlyphCheckItem>{
        return mGlyphHumanList
    }

    fun getTimeList():ArrayList<GlyphCheckItem>{
        return mGlyphTimeList
    }

    fun getAllList():ArrayList<GlyphCheckItem>{
        return mGlyphAllList
    }

    fun getAntonSymList():ArrayList<GlyphCheckAntonymItem>{
        return mGlyphAntonSymList
    }

    fun getAntonAsymList():ArrayList<GlyphCheckAntonymItem>{
        return mGlyphAntonAsymList
    }

    /**
     * 1 selects the first independent list; every other value returns part 2.
     */
    fun getIndependentList(no:Int):ArrayList<GlyphCheckItem>{
        return if( 1==no ){
            mGlyphIndependentList
        }else{
            mGlyphIndependentListpart2
        }
    }



    // get previous result list from sharedpref
    fun getInitResultList(){

        // get data
        val settings: SharedPreferences = this.getSharedPreferences("GlyphHackerListResult" ,Context.MODE_PRIVATE)
        // Besides the result history, this file holds the ad rate (default 5) and its check date.
        // A missing date is set to now, so resetInterstitialRate has a non-null base.
        mInterstitialRate = settings.getInt("interstitial_rate" , 5)
        var tmpstr = settings.getString("interstitial_date", "")

        if( tmpstr!="" && tmpstr!=null ){
            mInterstitialCheckDate = cgString2DateHHMM(tmpstr)
        }else{
            mInterstitialCheckDate = Date(System.currentTimeMillis())
        }

        // The history is rebuilt from the result_date, result_correct and result_question keys 1
        // to list_num. Dates are parsed with minute precision, and text that does not parse gives
        // null.
        mResultList.clear()

        result_question = settings.getInt("question_num", 0)
        result_correct = settings.getInt("correct_num", 0)
        result_num = settings.getInt("list_num", 0)
        result_start = settings.getInt("list_start", 0)      // circular list

        if( 0!=result_num ){

            // Entries are read in key order, which after wrapping is not chronological;
            // result_start marks the oldest.
            for( i in 1..result_num){
                val tmpdate = settings.getString("result_date${i}", "")
                val rsltcorrect = settings.getInt("result_correct${i}", 0 )
                val rsltquestion = settings.getInt("result_question${i}", 0)
                val tmprslt = GlyphResultItem(cgString2DateHHMM(tmpdate),rsltcorrect, rsltquestion)
                mResultList.add(tmprslt)
            }
        }

    }



    /**
     * Records one run. It keeps the run in eGlyphResultItem, adds it to the lifetime totals and
     * saves the totals with commit. The history list is untouched until setResultListElm is
     * called, so this has to be called first.
     */
    fun setResultItem(rsltcorrect:Int,rsltquestion:Int){
        eGlyphResultItem = GlyphResultItem(Date(System.currentTimeMillis()),rsltcorrect, rsltquestion)
        result_correct += rsltcorrect
        result_question += rsltquestion

        //save data in sharedpref
        val settings: SharedPreferences = this.getSharedPreferences("GlyphHackerListResult" ,Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putInt("question_num" , result_question)
        editor.putInt("correct_num" , result_correct)
        editor.commit()
    }



    fun getTotalCorrectNum():Int {
        return result_correct
    }

    fun getTotalQuestionNum():Int {
        return result_question
    }

    /**
     * Date of the last run passed to setResultItem.
     */
    fun getResultDate():Date? {
        return eGlyphResultItem.challenge_date
    }

    fun getResultCorrectNum():Int {
        return eGlyphResultItem.number_correct
    }

    fun getResultQuestionNum():Int {
        return eGlyphResultItem.number_question
    }


    fun setResultListElm(){
        val settings: SharedPreferences = this.getSharedPreferences("GlyphHackerListResult" ,Context.MODE_PRIVATE)
        val editor = settings.edit()

        // Circular buffer of at most mResultList_MaxNum results. Before it is full, result_start equals the list
        // size, so the item just appended sits at index result_start. Once full, the slot at
        // result_start, the oldest entry, is overwritten in place.
        if( mResultList.size>=mResultList_MaxNum ){
            // Trace of six results in a row: the first five append with result_start 0 to 4. The
            // sixth finds the list full, copies into slot 0, rewrites the keys ending in 1, and
            // result_start becomes 1. Fields are copied, so the stored item stays a separate
            // object from eGlyphResultItem.
            mResultList[result_start].challenge_date = eGlyphResultItem.challenge_date
            mResultList[result_start].number_correct = eGlyphResultItem.number_correct
            mResultList[result_start].number_question = eGlyphResultItem.number_question
        }else{
            mResultList.add(eGlyphResultItem)
        }

        // save only one item
        editor.putString("result_date${result_start+1}", cgDate2StringHHMM(mResultList[result_start].challenge_date))
        editor.putInt("result_correct${result_start+1}", mResultList[result_start].number_correct)
        editor.putInt("result_question${result_start+1}", mResultList[result_start].number_question)

        // The prefix increment updates result_start before the compare, so it wraps to 0 once it
        // reaches mResultList_MaxNum.
        result_start = if( ++result_start >= mResultList_MaxNum ){
            0
        }else{
            result_start
        }

        // list_num stays at 5 once the list is full; list_start tells a reader where the oldest
        // entry sits.
        editor.putInt("list_num", mResultList.size)
        editor.putInt("list_start" , result_start)
        editor.apply()
    }

    /**
     * Next slot to write. Once the history is full it is also the oldest entry, so reading around
     * the list from here gives oldest first.
     */
    fun getResultListStart():Int{
        return result_start
    }

    fun getResultList():ArrayList<GlyphResultItem>{
        return mResultList
    }


    fun getInitInferList(){

        // get data
        val settings: SharedPreferences = this.getSharedPreferences("GlyphHackerListInfer" ,Context.MODE_PRIVATE)

        // initialize data
        mGlyphInferData.clear()

        // Creates one source item per check list entry, so getInitCheckList must have run. Keys
        // are glyphinfer_<field>_<slot 1..5>_<glyph number>. Absent keys read as 0 or "", which
        // scoring treats as empty slots. With 141 glyphs this is 141 × 50 = 7050 reads.
        for( k in 0..((mGlyphList.size)-1)){
            var tmpPosObj:ArrayList<GlyphInferPosItem> = ArrayList()
            tmpPosObj.clear()
            for( i in 1..5){
                val tmpx = settings.getInt("glyphinfer_posx_${i}_${k+1}", 0)
                val tmpy = settings.getInt("glyphinfer_posy_${i}_${k+1}", 0)
                val tmpreward = settings.getInt("glyphinfer_posreward_${i}_${k+1}", 0)
                tmpPosObj.add(GlyphInferPosItem(tmpx,tmpy,tmpreward))
            }

            var tmpLastObj:ArrayList<GlyphInferPosItem> = ArrayList()
            tmpLastObj.clear()
            for( i in 1..5){
                val tmpx = settings.getInt("glyphinfer_lastx_${i}_${k+1}", 0)
                val tmpy = settings.getInt("glyphinfer_lasty_${i}_${k+1}", 0)
                val tmpreward = settings.getInt("glyphinfer_lastreward_${i}_${k+1}", 0)
                tmpLastObj.add(GlyphInferPosItem(tmpx,tmpy,tmpreward))
            }

            var tmpVectObj:ArrayList<GlyphInferVectorItem> = ArrayList()
            tmpVectObj.clear()
            for( i in 1..5){
                val tmpstrvect = settings.getString("glyphinfer_vector_${i}_${k+1}", "")
                val tmpvectsum = settings.getInt("glyphinfer_vectsum_${i}_${k+1}", 0)
                val tmpvectnum = settings.getInt("glyphinfer_vectnum_${i}_${k+1}", 0)
                val tmpvectreward = settings.getInt("glyphinfer_vectreward_${i}_${k+1}", 0)
                tmpVectObj.add(GlyphInferVectorItem(tmpstrvect!!,tmpvectsum,tmpvectnum,tmpvectreward))
            }


            val tmpobj = GlyphInferSourceItem(tmpPosObj, tmpLastObj, tmpVectObj)
            mGlyphInferData.add(tmpobj)
        }
    }


    /**
     * Saves all 50 values of one glyph in a single apply. An index outside the table writes
     * nothing.
     */
    fun setInferList(idx:Int){

        // get data
        val settings: SharedPreferences = this.getSharedPreferences("GlyphHackerListInfer" ,Context.MODE_PRIVATE)
        val editor = settings.edit()

        // idx is 0-based; keys use idx + 1 to match getInitInferList.
        if( 0<=idx && idx<mGlyphInferData.size ){
            for( i in 0..(5-1)){
                editor.putInt("glyphinfer_posx_${i+1}_${idx+1}", mGlyphInferData[idx].pos[i].posx)
                editor.putInt("glyphinfer_posy_${i+1}_${idx+1}", mGlyphInferData[idx].pos[i].posy)
                editor.putInt("glyphinfer_posreward_${i+1}_${idx+1}", mGlyphInferData[idx].pos[i].reward)
            }

            for( i in 0..(5-1)){
                editor.putInt("glyphinfer_lastx_${i+1}_${idx+1}", mGlyphInferData[idx].last[i].posx)
                editor.putInt("glyphinfer_lasty_${i+1}_${idx+1}", mGlyphInferData[idx].last[i].posy)
                editor.putInt("glyphinfer_lastreward_${i+1}_${idx+1}", mGlyphInferData[idx].last[i].reward)
            }

            for( i in 0..(5-1)){
                editor.putString("glyphinfer_vector_${i+1}_${idx+1}", mGlyphInferData[idx].vector[i].strvect)
                editor.putInt("glyphinfer_vectsum_${i+1}_${idx+1}", mGlyphInferData[idx].vector[i].vectsum)
                editor.putInt("glyphinfer_vectnum_${i+1}_${idx+1}", mGlyphInferData[idx].vector[i].vectnum)
                editor.putInt("glyphinfer_vectreward_${i+1}_${idx+1}", mGlyphInferData[idx].vector[i].reward)
            }
            editor.apply()
        }
    }

    /**
     * One apply per glyph, so 141 for the full table.
     */
    fun setInferListAll(){
        for( i in 0..((mGlyphInferData.size)-1)){
            setInferList(i)
        }
    }

    fun getInferList():ArrayList<GlyphInferSourceItem>{
        return mGlyphInferData
    }



    /**
     * Resets every glyph's samples to zero and saves them. Reward 0 marks a slot free for
     * setGlyphInferReward. posx 0 or vectnum 0 make inferGlyphTrace skip that slot's distance or
     * vector test.
     */
    fun initialInferList(){
        mGlyphInferData.clear()

        for( i in 0..((mGlyphList.size)-1)){
            var tmpPosObj:ArrayList<GlyphInferPosItem> = ArrayList()
            tmpPosObj.clear()
            for( k in 0..(5-1)){
                tmpPosObj.add(GlyphInferPosItem(0,0,0))
            }
            var tmpLastObj:ArrayList<GlyphInferPosItem> = ArrayList()
            tmpLastObj.clear()
            for( k in 0..(5-1)){
                tmpLastObj.add(GlyphInferPosItem(0,0,0))
            }
            var tmpVectObj:ArrayList<GlyphInferVectorItem> = ArrayList()
            tmpVectObj.clear()
            for( k in 0..(5-1)){
                tmpVectObj.add(GlyphInferVectorItem("",0,0,0))
            }
            val tmpobj = GlyphInferSourceItem(tmpPosObj, tmpLastObj, tmpVectObj)
            mGlyphInferData.add(tmpobj)
        }

        setInferListAll()
    }



    // Keeps the glyph sequence lists: loads them from shared preferences, returns a sequence list
    // by number, and stores a sequence, either by counting an existing entry or by adding a new one.

    fun getInitSequenceList() {

        // Each floor reads sequenceN_num entries. listno is set to the load position, 0 to n-1,
        // and the counter to n, so ids stay unique. Each stored number is turned into a rid
        // through mGlyphList, which must already be filled. Text that is not numbers throws, and a
        // missing time reads as 1.
        val sharedPreferences: SharedPreferences =
            getSharedPreferences("GlyphHackerListSequence", Context.MODE_PRIVATE)

        mGlyphSequence1List.clear()
        mGlyphSequence1ListNo = sharedPreferences.getInt("sequence1_num", 0)
        // Equivalent to a count of at least 1; zero or negative counts load nothing.
        if ((mGlyphSequence1ListNo != 0) && (1 <= mGlyphSequence1ListNo)) {
            for (couent in 1..mGlyphSequence1ListNo) {
                val glyphsequence: String =
                    sharedPreferences.getString("sequence1_sequence" + couent, "")!!
                // A missing time defaults to 1 here, while received entries are saved with 0.
                val time: Int = sharedPreferences.getInt("sequence1_time" + couent, 1)

                // 表示用ID取得
                val recKey: Int = Integer.parseInt(glyphsequence) - 1
                // The number minus one indexes mGlyphList; floor 1 strings hold a single number.
                val glyphid: String = mGlyphList[recKey].rid

                val recSeq = GlyphSequenceItem(
                    couent - 1, glyphsequence, glyphid, "", "", "", "", time
                )
                mGlyphSequence1List.add(recSeq)
            }
        }

        mGlyphSequence2List.clear()
        mGlyphSequence2ListNo = sharedPreferences.getInt("sequence2_num", 0)
        if ((mGlyphSequence2ListNo != 0) && (1 <= mGlyphSequence2ListNo)) {
            for (couent in 1..mGlyphSequence2ListNo) {
                val glyphsequence: String =
                    sharedPreferences.getString("sequence2_sequence" + couent, "")!!
                val time: Int = sharedPreferences.getInt("sequence2_time" + couent, 1)

                // 表示用ID取得
                var strID1 = ""
                var strID2 = ""

                var no = 0
                var recKey: Int
                // Only the first two numbers set ids, but every part is parsed and looked up, so
                // each must be a valid glyph number.
                for (strId in glyphsequence.split(",")) {
                    recKey = Integer.parseInt(strId) - 1
                    when (no) {
                        0 -> strID1 = mGlyphList[recKey].rid
                        1 -> strID2 = mGlyphList[recKey].rid
                    }
                    no += 1
                }

                val recSeq = GlyphSequenceItem(
                    couent - 1, glyphsequence, strID1, strID2, "", "", "", time
                )
                mGlyphSequence2List.add(recSeq)
            }
        }

        mGlyphSequence3List.clear()
        mGlyphSequence3ListNo = sharedPreferences.getInt("sequence3_num", 0)
        if ((mGlyphSequence3ListNo != 0) && (1 <= mGlyphSequence3ListNo)) {
            for (couent in 1..mGlyphSequence3ListNo) {
                val glyphsequence: String =
                    sharedPreferences.getString("sequence3_sequence" + couent, "")!!
                val time: Int = sharedPreferences.getInt("sequence3_time" + couent, 1)

                // 表示用ID取得
                var strID1 = ""
                var strID2 = ""
                var strID3 = ""

                var no = 0
                var recKey: Int
                // Floor 3 fills up to three ids; a string with fewer parts leaves the rest as "".
                for (strId in glyphsequence.split(",")) {
                    recKey = Integer.parseInt(strId) - 1
                    when (no) {
                        0 -> strID1 = mGlyphList[recKey].rid
                        1 -> strID2 = mGlyphList[recKey].rid
                        2 -> strID3 = mGlyphList[recKey].rid
                    }
                    no += 1
                }

                val recSeq = GlyphSequenceItem(
                    couent - 1, glyphsequence, strID1, strID2, strID3, "", "", time
                )
                mGlyphSequence3List.add(recSeq)
            }
        }

        mGlyphSequence4List.clear()
        mGlyphSequence4ListNo = sharedPreferences.getInt("sequence4_num", 0)
        if ((mGlyphSequence4ListNo != 0) && (1 <= mGlyphSequence4ListNo)) {
            for (couent in 1..mGlyphSequence4ListNo) {
                val glyphsequence: String =
                    sharedPreferences.getString("sequence4_sequence" + couent, "")!!
                val time: Int = sharedPreferences.getInt("sequence4_time" + couent, 1)

                // 表示用ID取得
                var strID1 = ""
                var strID2 = ""
                var strID3 = ""
                var strID4 = ""

                var no = 0
                var recKey: Int
                // Floor 4 sets four ids; parts past the fourth are parsed and looked up but not
                // stored.
                for (strId in glyphsequence.split(",")) {
                    recKey = Integer.parseInt(strId) - 1
                    when (no) {
                        0 -> strID1 = mGlyphList[recKey].rid
                        1 -> strID2 = mGlyphList[recKey].rid
                        2 -> strID3 = mGlyphList[recKey].rid
                        3 -> strID4 = mGlyphList[recKey].rid
                    }
                    no += 1
                }

                val recSeq = GlyphSequenceItem(
                    couent - 1, glyphsequence, strID1, strID2, strID3, strID4, "", time
                )
                mGlyphSequence4List.add(recSeq)
            }
        }

        mGlyphSequence5List.clear()
        mGlyphSequence5ListNo = sharedPreferences.getInt("sequence5_num", 0)
        if ((mGlyphSequence5ListNo != 0) && (1 <= mGlyphSequence5ListNo)) {
            for (couent in 1..mGlyphSequence5ListNo) {
                val glyphsequence: String =
                    sharedPreferences.getString("sequence5_sequence" + couent, "")!!
                val time: Int = sharedPreferences.getInt("sequence5_time" + couent, 1)

                // 表示用ID取得
                var strID1 = ""
                var strID2 = ""
                var strID3 = ""
                var strID4 = ""
                var strID5 = ""

                var no = 0
                var recKey: Int
                // Five ids at most. A short string leaves trailing ids empty, and inferGlyphTrace
                // compares those empty ids with the guessed ones.
                for (strId in glyphsequence.split(",")) {
                    recKey = Integer.parseInt(strId) - 1
                    when (no) {
                        0 -> strID1 = mGlyphList[recKey].rid
                        1 -> strID2 = mGlyphList[recKey].rid
                        2 -> strID3 = mGlyphList[recKey].rid
                        3 -> strID4 = mGlyphList[recKey].rid
                        4 -> strID5 = mGlyphList[recKey].rid
                    }
                    no += 1
                }

                val recSeq = GlyphSequenceItem(
                    couent - 1, glyphsequence, strID1, strID2, strID3, strID4, strID5, time
                )
                mGlyphSequence5List.add(recSeq)
            }
        }
    }

    /**
     * Returns the live list; a seqno outside 1 to 5 falls back to floor 1.
     */
    fun getSequenceList(seqno: Int): ArrayList<GlyphSequenceItem> {
        // 登録済み文字列リストを返す
        return when (seqno) {
            1 -> mGlyphSequence1List
            2 -> mGlyphSequence2List
            3 -> mGlyphSequence3List
            4 -> mGlyphSequence4List
            5 -> mGlyphSequence5List

            else -> mGlyphSequence1List
        }
    }

    /**
     * Records one play of strseq on floor seqno. An exact string match increments its time and
     * saves that counter. Otherwise a new entry with time 1 is appended under the floor's next
     * listno, and the count and new keys are saved. Matching is textual and ordered, so "3,7" and
     * "7,3" are separate entries. A seqno outside 1 to 5 does nothing.
     */
    fun setSequenceList(seqno: Int, strseq: String) {
        var found: Int = -1

        val sharedPreferences: SharedPreferences =
            getSharedPreferences("GlyphHackerListSequence", Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()

        when (seqno) {
            1 -> {
                val listcount_1: Int = mGlyphSequence1List.size - 1

                if (listcount_1 >= 0) {
                    for (no_seq in 0..listcount_1) {
                        if (strseq == mGlyphSequence1List[no_seq].glyphsequence) {
                            found = no_seq
                            break
                        } else {
                            if (no_seq == listcount_1) {
                                break
                            }
                        }
                    }
                }

                // found is the list position, so the key index is the position plus one.
                if (found >= 0) {
                    mGlyphSequence1List[found].time = mGlyphSequence1List[found].time + 1

                    // 既に登録済み pref更新
                    edit.putInt(
                        "sequence1_time" + (found + 1), mGlyphSequence1List[found].time
                    )
                    edit.apply()

                } else {

                    // Floor 1 strings are a single glyph number.
                    val recKey = Integer.parseInt(strseq) - 1
                    val glyphid: String = mGlyphList[recKey].rid

                    // 新規追加
                    val recSeq = GlyphSequenceItem(
                        mGlyphSequence1ListNo, strseq, glyphid, "", "", "", "", 1
                    )
                    mGlyphSequence1List.add(recSeq)

                    // The counter, not the size, gives the new id, so ids stay unique after
                    // deletions.
                    mGlyphSequence1ListNo = mGlyphSequence1ListNo + 1

                    // 追記
                    val new_count: Int = mGlyphSequence1List.size

                    // The new entry is written at key size, matching its position after the
                    // append.
                    edit.putInt("sequence1_num", new_count)
                    edit.putString("sequence1_sequence" + new_count, strseq)
                    edit.putInt("sequence1_time" + new_count, 1)
                    edit.apply()
                }
            }
            2 -> {
                val listcount_2: Int = mGlyphSequence2List.size - 1
                if (listcount_2 >= 0) {
                    for (no_seq in 0..listcount_2) {
                        if (strseq == mGlyphSequence2List[no_seq].glyphsequence) {
                            found = no_seq
                            break
                        } else {
                            if (no_seq == listcount_2) {
                                break
                            }
                        }
                    }
                }

                if (found >= 0) {
                    mGlyphSequence2List[found].time = mGlyphSequence2List[found].time + 1

                    // 既に登録済み pref更新
                    edit.putInt(
                        "sequence2_time" + (found + 1), mGlyphSequence2List[found].time
                    )
                    edit.apply()

                } else {

                    // 登録用ID取得
                    var strID1 = ""
                    var strID2 = ""

                    var no = 0
                    var recKey: Int
                    // Turns each number into its rid for display and matching.
                    for (strId in strseq.split(",")) {
                        recKey = Integer.parseInt(strId) - 1
                        when (no) {
                            0 -> strID1 = mGlyphList[recKey].rid
                            1 -> strID2 = mGlyphList[recKey].rid
                        }
                        no += 1
                    }

                    // 新規追加
                    val recSeq = GlyphSequenceItem(
                        mGlyphSequence2ListNo, strseq, strID1, strID2, "", "", "", 1
                    )
                    mGlyphSequence2List.add(recSeq)

                    mGlyphSequence2ListNo = mGlyphSequence2ListNo + 1

                    // 追記
                    val new_count: Int = mGlyphSequence2List.size

                    edit.putInt("sequence2_num", new_count)
                    edit.putString("sequence2_sequence" + new_count, strseq)
                    edit.putInt("sequence2_time" + new_count, 1)
                    edit.apply()
                }
            }
            3 -> {
                val listcount_3: Int = mGlyphSequence3List.size - 1

                if (listcount_3 >= 0) {
                    for (no_seq in 0..listcount_3) {
                        if (strseq == mGlyphSequence3List[no_seq].glyphsequence) {
                            found = no_seq
                            break
                        } else {
                            if (no_seq == listcount_3) {
                                break
                            }
                        }
                    }
                }

                if (found >= 0) {
                    mGlyphSequence3List[found].time = mGlyphSequence3List[found].time + 1

                    // 既に登録済み pref更新
                    edit.putInt(
                        "sequence3_time" + (found + 1), mGlyphSequence3List[found].time
                    )
                    edit.apply()

                } else {

                    // 登録用ID取得
                    var strID1 = ""
                    var strID2 = ""
                    var strID3 = ""

                    var no = 0
                    var recKey: Int
                    for (strId in strseq.split(",")) {
                        recKey = Integer.parseInt(strId) - 1
                        when (no) {
                            0 -> strID1 = mGlyphList[recKey].rid
                            1 -> strID2 = mGlyphList[recKey].rid
                            2 -> strID3 = mGlyphList[recKey].rid
                        }
                        no += 1
                    }

                    // 新規追加
                    val recSeq = GlyphSequenceItem(
                        mGlyphSequence3ListNo, strseq, strID1, strID2, strID3, "", "", 1
                    )
                    mGlyphSequence3List.add(recSeq)

                    mGlyphSequence3ListNo = mGlyphSequence3ListNo + 1

                    // 追記
                    val new_count: Int = mGlyphSequence3List.size

                    edit.putInt("sequence3_num", new_count)
                    edit.putString("sequence3_sequence" + new_count, strseq)
                    edit.putInt("sequence3_time" + new_count, 1)
                    edit.apply()
                }
            }
            4 -> {
                val listcount_4: Int = mGlyphSequence4List.size - 1

                if (listcount_4 >= 0) {
                    for (no_seq in 0..listcount_4) {
                        if (strseq == mGlyphSequence4List[no_seq].glyphsequence) {
                            found = no_seq
                            break
                        } else {
                            if (no_seq == listcount_4) {
                                break
                            }
                        }
                    }
                }

                if (found >= 0) {
                    mGlyphSequence4List[found].time = mGlyphSequence4List[found].time + 1

                    // 既に登録済み pref更新
                    edit.putInt(
                        "sequence4_time" + (found + 1), mGlyphSequence4List[found].time
                    )
                    edit.apply()

                } else {

                    // 登録用ID取得
                    var strID1 = ""
                    var strID2 = ""
                    var strID3 = ""
                    var strID4 = ""

                    var no = 0
                    var recKey: Int
                    for (strId in strseq.split(",")) {
                        recKey = Integer.parseInt(strId) - 1
                        when (no) {
                            0 -> strID1 = mGlyphList[recKey].rid
                            1 -> strID2 = mGlyphList[recKey].rid
                            2 -> strID3 = mGlyphList[recKey].rid
                            3 -> strID4 = mGlyphList[recKey].rid
                        }
                        no += 1
                    }

                    // 新規追加
                    val recSeq = GlyphSequenceItem(
                        mGlyphSequence4ListNo, strseq, strID1, strID2, strID3, strID4, "", 1
                    )
                    mGlyphSequence4List.add(recSeq)

                    mGlyphSequence4ListNo = mGlyphSequence4ListNo + 1

                    // 追記
                    val new_count: Int = mGlyphSequence4List.size

                    edit.putInt("sequence4_num", new_count)
                    edit.putString("sequence4_sequence" + new_count, strseq)
                    edit.putInt("sequence4_time" + new_count, 1)
                    edit.apply()
                }
            }
            5 -> {
                val listcount_5: Int = mGlyphSequence5List.size - 1

                if (listcount_5 >= 0) {
                    for (no_seq in 0..listcount_5) {
                        if (strseq == mGlyphSequence5List[no_seq].glyphsequence) {
                            found = no_seq
                            break
                        } else {
                            if (no_seq == listcount_5) {
                                break
                            }
                        }
                    }
                }

                if (found >= 0) {
                    mGlyphSequence5List[found].time = mGlyphSequence5List[found].time + 1

                    // 既に登録済み pref更新
                    edit.putInt(
                        "sequence5_time" + (found + 1), mGlyphSequence5List[found].time
                    )
                    edit.apply()

                } else {

                    // 登録用ID取得
                    var strID1 = ""
                    var strID2 = ""
                    var strID3 = ""
                    var strID4 = ""
                    var strID5 = ""

                    var no = 0
                    var recKey: Int
                    for (strId in strseq.split(",")) {
                        recKey = Integer.parseInt(strId) - 1
                        when (no) {
                            0 -> strID1 = mGlyphList[recKey].rid
                            1 -> strID2 = mGlyphList[recKey].rid
                            2 -> strID3 = mGlyphList[recKey].rid
                            3 -> strID4 = mGlyphList[recKey].rid
                            4 -> strID5 = mGlyphList[recKey].rid
                        }
                        no += 1
                    }

                    // 新規追加
                    val recSeq = GlyphSequenceItem(
                        mGlyphSequence5ListNo,
                        strseq,
                        strID1,
                        strID2,
                        strID3,
                        strID4,
                        strID5,
                        1
                    )
                    mGlyphSequence5List.add(recSeq)

                    mGlyphSequence5ListNo = mGlyphSequence5ListNo + 1

                    // 追記
                    val new_count: Int = mGlyphSequence5List.size

                    edit.putInt("sequence5_num", new_count)
                    edit.putString("sequence5_sequence" + new_count, strseq)
                    edit.putInt("sequence5_time" + new_count, 1)
                    edit.apply()
                }
            }
        }
    }

    /**
     * Next listno given to a new entry on this floor. It only grows until initialSequenceList, so
     * after deletions it is an id, not a position: three adds then one delete leave size 2 but the
     * next listno is 3.
     *
     * Holds the count read from "sequenceN_num". setSequenceList uses it as the id of the next new
     * item and then increments it.
     */
    private var mGlyphSequence1ListNo = 0                                // 階押下記録リスト 1階 順番
    private var mGlyphSequence2ListNo = 0                                // 階押下記録リスト 2階 順番
    private var mGlyphSequence3ListNo = 0                                // 階押下記録リスト 3階 順番
    private var mGlyphSequence4ListNo = 0                                // 階押下記録リスト 4階 順番
    private var mGlyphSequence5ListNo = 0                                // 階押下記録リスト 5階 順番

    /**
     * Removes the first entry whose listno equals the given id; after earlier deletes that is not
     * its position. It then rewrites sequenceN_num and every remaining entry from key 1. An
     * unknown id removes nothing but still rewrites the file. Keys past the new count remain and
     * are ignored on load, and the id counter is not lowered.
     */
    fun deleteSequenceList(seqno: Int, listno: Int)                                 // 階押下記録リストの削除
    {
        var i: Int
        val iTemcount: Int
        val sharedPreferences =
            getSharedPreferences("GlyphHackerListSequence", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        when (seqno) {
            1 -> {
                // 1階数
                i = 0
                iTemcount = mGlyphSequence1List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        // Compared by listno, not by index.
                        if (mGlyphSequence1List[i].listno == listno) {
                            mGlyphSequence1List.removeAt(i)
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                i = 1
                // The full rewrite from key 1 keeps the keys dense after the removal.
                editor.putInt("sequence1_num", mGlyphSequence1List.size)
                val iSize = mGlyphSequence1List.size
                if (i <= iSize) {
                    while (true) {
                        editor.putString(
                            "sequence1_sequence$i",
                            mGlyphSequence1List[i - 1].glyphsequence
                        )
                        editor.putInt("sequence1_time" + i, mGlyphSequence1List[i - 1].time)
                        if (i == iSize) break
                        i++
                    }
                }
                editor.apply()
            }
            2 -> {
                // 2階数
                i = 0
                iTemcount = mGlyphSequence2List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (mGlyphSequence2List[i].listno == listno) {
                            mGlyphSequence2List.removeAt(i)
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                i = 1
                editor.putInt("sequence2_num", mGlyphSequence2List.size)
                val iSize = mGlyphSequence2List.size
                if (i <= iSize) {
                    while (true) {
                        editor.putString(
                            "sequence2_sequence$i",
                            mGlyphSequence2List[i - 1].glyphsequence
                        )
                        editor.putInt("sequence2_time" + i, mGlyphSequence2List[i - 1].time)
                        if (i == iSize) break
                        i++
                    }
                }
                editor.apply()
            }
            3 -> {
                // 3階数
                i = 0
                iTemcount = mGlyphSequence3List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (mGlyphSequence3List[i].listno == listno) {
                            mGlyphSequence3List.removeAt(i)
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                i = 1
                editor.putInt("sequence3_num", mGlyphSequence3List.size)
                val iSize = mGlyphSequence3List.size
                if (i <= iSize) {
                    while (true) {
                        editor.putString(
                            "sequence3_sequence$i",
                            mGlyphSequence3List[i - 1].glyphsequence
                        )
                        editor.putInt("sequence3_time" + i, mGlyphSequence3List[i - 1].time)
                        if (i == iSize) break
                        i++
                    }
                }
                editor.apply()
            }
            4 -> {
                // 4階数
                i = 0
                iTemcount = mGlyphSequence4List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (mGlyphSequence4List[i].listno == listno) {
                            mGlyphSequence4List.removeAt(i)
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                i = 1
                editor.putInt("sequence4_num", mGlyphSequence4List.size)
                val iSize = mGlyphSequence4List.size
                if (i <= iSize) {
                    while (true) {
                        editor.putString(
                            "sequence4_sequence$i",
                            mGlyphSequence4List[i - 1].glyphsequence
                        )
                        editor.putInt("sequence4_time" + i, mGlyphSequence4List[i - 1].time)
                        if (i == iSize) break
                        i++
                    }
                }
                editor.apply()
            }
            5 -> {
                // 5階数
                i = 0
                iTemcount = mGlyphSequence5List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (mGlyphSequence5List[i].listno == listno) {
                            mGlyphSequence5List.removeAt(i)
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                i = 1
                editor.putInt("sequence5_num", mGlyphSequence5List.size)
                val iSize = mGlyphSequence5List.size
                if (i <= iSize) {
                    while (true) {
                        editor.putString(
                            "sequence5_sequence$i",
                            mGlyphSequence5List[i - 1].glyphsequence
                        )
                        editor.putInt("sequence5_time" + i, mGlyphSequence5List[i - 1].time)
                        if (i == iSize) break
                        i++
                    }
                }
                editor.apply()
            }
        }
    }

    /**
     * Adds a received sequence to floor seqno unless that exact string is already there. Unlike
     * setSequenceList, a duplicate is left untouched and returns false. A new entry starts with
     * time 0, which inferGlyphTrace rates one point below an entry played 1 to 10 times. Returns
     * true when added; a seqno outside 1 to 5 returns false.
     */
    fun setSequenceListForRecv(seqno: Int, strseq: String): Boolean  // 階受信用の重複チェック・データ設定
    {
        var i: Int
        var bFnd = false                                                // 重複見つけたフラグ
        val sharedPreferences = getSharedPreferences("GlyphHackerListSequence", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // 受信データチェック処理
        when (seqno) {
            1 -> {
                // 1階数
                i = 0
                val iTemcount = mGlyphSequence1List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (strseq == mGlyphSequence1List[i].glyphsequence) {
                            bFnd = true
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                if (bFnd)                                            // 重複見つけたフラグ
                {
                    return false                                        // 重複して登録できない
                }
                // toInt throws on text that is not a number.
                val iGlyphno = strseq.toInt() - 1
                val strGlyph1 = mGlyphList[iGlyphno].rid                // 記録用 1階ID
                // 重複していない場合、登録。
                val ms1 = GlyphSequenceItem(
                    mGlyphSequence1ListNo,
                    strseq,
                    strGlyph1,
                    "",
                    "",
                    "",
                    "",
                    0
                )
                mGlyphSequence1List.add(ms1)
                // The id counter grows the same way as in setSequenceList.
                mGlyphSequence1ListNo++                    // 階押下記録リスト 一階 順番
                i = mGlyphSequence1List.size
                editor.putInt("sequence1_num", i)            // 1階 数
                editor.putString("sequence1_sequence$i", strseq)
                // Received entries start at time 0, both in memory and in the file.
                editor.putInt("sequence1_time" + i, 0)
                editor.apply()
            }
            2 -> {
                // 2階数
                i = 0
                val iTemcount = mGlyphSequence2List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (strseq == mGlyphSequence2List[i].glyphsequence) {
                            bFnd = true
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                if (bFnd)                                            // 重複見つけたフラグ
                {
                    return false                                        // 重複して登録できない
                }
                var strGlyph1 = ""                                                // 記録用 1階ID
                var strGlyph2 = ""                                                // 記録用 2階ID
                // i counts parts from 1; only parts 1 and 2 set ids.
                val mojiList = strseq.split(",").toTypedArray()
                i = 0
                for (tmpGlyph in mojiList) {
                    val iGlyphno = tmpGlyph.toInt() - 1
                    ++i
                    if (i == 1) strGlyph1 = mGlyphList[iGlyphno].rid
                    if (i == 2) strGlyph2 = mGlyphList[iGlyphno].rid
                }
                // 重複していない場合、登録。
                val ms = GlyphSequenceItem(
                    mGlyphSequence2ListNo,
                    strseq,
                    strGlyph1,
                    strGlyph2,
                    "",
                    "",
                    "",
                    0
                )
                mGlyphSequence2List.add(ms)
                mGlyphSequence2ListNo++                  // 階押下記録リスト 二階 順番
                i = mGlyphSequence2List.size
                editor.putInt("sequence2_num", i)            // 2階 数
                editor.putString("sequence2_sequence$i", strseq)
                editor.putInt("sequence2_time" + i, 0)
                editor.apply()
            }
            3 -> {
                // 3階数
                i = 0
                val iTemcount = mGlyphSequence3List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (strseq == mGlyphSequence3List[i].glyphsequence) {
                            bFnd = true
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                if (bFnd)                                            // 重複見つけたフラグ
                {
                    return false                                        // 重複して登録できない
                }
                var strGlyph1 = ""                                                // 記録用 1階ID
                var strGlyph2 = ""                                                // 記録用 2階ID
                var strGlyph3 = ""                                                // 記録用 3階ID
                val mojiList = strseq.split(",").toTypedArray()
                i = 0
                for (tmpGlyph in mojiList) {
                    val iGlyphno = tmpGlyph.toInt() - 1
                    ++i
                    if (i == 1) strGlyph1 = mGlyphList[iGlyphno].rid
                    if (i == 2) strGlyph2 = mGlyphList[iGlyphno].rid
                    if (i == 3) strGlyph3 = mGlyphList[iGlyphno].rid
                }
                // 重複していない場合、登録。
                val ms = GlyphSequenceItem(
                    mGlyphSequence3ListNo,
                    strseq,
                    strGlyph1,
                    strGlyph2,
                    strGlyph3,
                    "",
                    "",
                    0
                )
                mGlyphSequence3List.add(ms)
                mGlyphSequence3ListNo++                  // 階押下記録リスト 三階 順番
                i = mGlyphSequence3List.size
                editor.putInt("sequence3_num", i)            // 3階 数
                editor.putString("sequence3_sequence$i", strseq)
                editor.putInt("sequence3_time" + i, 0)
                editor.apply()
            }
            4 -> {
                // 4階数
                i = 0
                val iTemcount = mGlyphSequence4List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (strseq == mGlyphSequence4List[i].glyphsequence) {
                            bFnd = true
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                if (bFnd)                                            // 重複見つけたフラグ
                {
                    return false                                        // 重複して登録できない
                }
                var strGlyph1 = ""                                                // 記録用 1階ID
                var strGlyph2 = ""                                                // 記録用 2階ID
                var strGlyph3 = ""                                                // 記録用 3階ID
                var strGlyph4 = ""                                                // 記録用 4階ID
                val mojiList = strseq.split(",").toTypedArray()
                i = 0
                for (tmpGlyph in mojiList) {
                    val iGlyphno = tmpGlyph.toInt() - 1
                    ++i
                    if (i == 1) strGlyph1 = mGlyphList[iGlyphno].rid
                    if (i == 2) strGlyph2 = mGlyphList[iGlyphno].rid
                    if (i == 3) strGlyph3 = mGlyphList[iGlyphno].rid
                    if (i == 4) strGlyph4 = mGlyphList[iGlyphno].rid
                }
                // 重複していない場合、登録。
                val ms = GlyphSequenceItem(
                    mGlyphSequence4ListNo,
                    strseq,
                    strGlyph1,
                    strGlyph2,
                    strGlyph3,
                    strGlyph4,
                    "",
                    0
                )
                mGlyphSequence4List.add(ms)
                mGlyphSequence4ListNo++                  // 階押下記録リスト 四階 順番
                i = mGlyphSequence4List.size
                editor.putInt("sequence4_num", i)            // 4階 数
                editor.putString("sequence4_sequence$i", strseq)
                editor.putInt("sequence4_time" + i, 0)
                editor.apply()
            }
            5 -> {
                // 5階数
                i = 0
                val iTemcount = mGlyphSequence5List.size - 1
                if (iTemcount >= i) {
                    while (true) {
                        if (strseq == mGlyphSequence5List[i].glyphsequence) {
                            bFnd = true
                            break
                        }
                        if (i == iTemcount) break
                        i++
                    }
                }
                if (bFnd)                                            // 重複見つけたフラグ
                {
                    return false                                        // 重複して登録できない
                }
                var strGlyph1 = ""                                                // 記録用 1階ID
                var strGlyph2 = ""                                                // 記録用 2階ID
                var strGlyph3 = ""                                                // 記録用 3階ID
                var strGlyph4 = ""                                                // 記録用 4階ID
                var strGlyph5 = ""                                                // 記録用 5階ID
                val mojiList = strseq.split(",").toTypedArray()
                i = 0
                for (tmpGlyph in mojiList) {
                    val iGlyphno = tmpGlyph.toInt() - 1
                    ++i
                    if (i == 1) strGlyph1 = mGlyphList[iGlyphno].rid
                    if (i == 2) strGlyph2 = mGlyphList[iGlyphno].rid
                    if (i == 3) strGlyph3 = mGlyphList[iGlyphno].rid
                    if (i == 4) strGlyph4 = mGlyphList[iGlyphno].rid
                    if (i == 5) strGlyph5 = mGlyphList[iGlyphno].rid
                }
                // 重複していない場合、登録。
                val ms = GlyphSequenceItem(
                    mGlyphSequence5ListNo,
                    strseq,
                    strGlyph1,
                    strGlyph2,
                    strGlyph3,
                    strGlyph4,
                    strGlyph5,
                    0
                )
                mGlyphSequence5List.add(ms)
                mGlyphSequence5ListNo++                  // 階押下記録リスト 五階 順番
                i = mGlyphSequence5List.size
                editor.putInt("sequence5_num", i)            // 5階 数
                editor.putString("sequence5_sequence$i", strseq)
                editor.putInt("sequence5_time" + i, 0)
                editor.apply()
            }
            else -> return false
        }
        return true                                                    // 受信データ登録
    }

    /**
     * Splits a payload on '#' and passes every piece, empty ones included, to
     * setSequenceListForRecv. The reply is "added,pieces".
     */
    fun setSequenceRecv(seqno: Int, strmoji: String): String  // 階受信用の重複チェック・データ設定
    {
        var iRCount = 0
        var mojiList = strmoji.split("#").toTypedArray()
        for (tmpPlay in mojiList) {
            if (setSequenceListForRecv(seqno, tmpPlay)) ++iRCount
        }
        // Payload "1,2#1,2#3,4" on an empty floor 2 adds two entries and reports "2,3".
        return iRCount.toString() + "," + mojiList.size
    }

    /**
     * Clears all floors and counters and writes zero counts. Old entry keys stay in the file but
     * are no longer read.
     */
    fun initialSequenceList()                                                // 階押下記録リストの初期化
    {
        mGlyphSequence1List.clear()
        mGlyphSequence1ListNo = 0                    // 階押下記録リスト 一階 順番
        mGlyphSequence2List.clear()
        mGlyphSequence2ListNo = 0                    // 階押下記録リスト 二階 順番
        mGlyphSequence3List.clear()
        mGlyphSequence3ListNo = 0                    // 階押下記録リスト 三階 順番
        mGlyphSequence4List.clear()
        mGlyphSequence4ListNo = 0                    // 階押下記録リスト 四階 順番
        mGlyphSequence5List.clear()
        mGlyphSequence5ListNo = 0                    // 階押下記録リスト 五階 順番
        val sharedPreferences =                        // 設定情報
            getSharedPreferences("GlyphHackerListSequence", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("sequence1_num", 0)            // 1階数
        editor.putInt("sequence2_num", 0)            // 2階数
        editor.putInt("sequence3_num", 0)            // 3階数
        editor.putInt("sequence4_num", 0)            // 4階数
        editor.putInt("sequence5_num", 0)            // 5階数
        editor.apply()
    }

    /**
     * Resets the three guess holders in place. The objects stay the same, so references obtained
     * from the getters see the cleared values.
     */
    fun initialGlyphInfer()                                                // 推測階の初期化
    {
        mGlyphInfer.glyph1.glyphno = 0                            // 推測 1階
        mGlyphInfer.glyph1.rsid = ""                            // 推測 1階
        mGlyphInfer.glyph2.glyphno = 0                            // 推測 2階
        mGlyphInfer.glyph2.rsid = ""                            // 推測 2階
        mGlyphInfer.glyph3.glyphno = 0                            // 推測 3階
        mGlyphInfer.glyph3.rsid = ""                            // 推測 3階
        mGlyphInfer.glyph4.glyphno = 0                            // 推測 4階
        mGlyphInfer.glyph4.rsid = ""                            // 推測 4階
        mGlyphInfer.glyph5.glyphno = 0                            // 推測 5階
        mGlyphInfer.glyph5.rsid = ""                            // 推測 5階

        mGlyphInferSequence.glyph1.glyphno = 0                    // 推測(記録) 1階
        mGlyphInferSequence.glyph1.rsid = ""                    // 推測(記録) 1階
        mGlyphInferSequence.glyph2.glyphno = 0                    // 推測(記録) 2階
        mGlyphInferSequence.glyph2.rsid = ""                    // 推測(記録) 2階
        mGlyphInferSequence.glyph3.glyphno = 0                    // 推測(記録) 3階
        mGlyphInferSequence.glyph3.rsid = ""                    // 推測(記録) 3階
        mGlyphInferSequence.glyph4.glyphno = 0                    // 推測(記録) 4階
        mGlyphInferSequence.glyph4.rsid = ""                    // 推測(記録) 4階
        mGlyphInferSequence.glyph5.glyphno = 0                    // 推測(記録) 5階
        mGlyphInferSequence.glyph5.rsid = ""                    // 推測(記録) 5階

        mGlyphInferSequence2.glyph1.glyphno = 0                   // 推測(記録) 2 1階
        mGlyphInferSequence2.glyph1.rsid = ""                   // 推測(記録) 2 1階
        mGlyphInferSequence2.glyph2.glyphno = 0                   // 推測(記録) 2 2階
        mGlyphInferSequence2.glyph2.rsid = ""                   // 推測(記録) 2 2階
        mGlyphInferSequence2.glyph3.glyphno = 0                   // 推測(記録) 2 3階
        mGlyphInferSequence2.glyph3.rsid = ""                   // 推測(記録) 2 3階
        mGlyphInferSequence2.glyph4.glyphno = 0                   // 推測(記録) 2 4階
        mGlyphInferSequence2.glyph4.rsid = ""                   // 推測(記録) 2 4階
        mGlyphInferSequence2.glyph5.glyphno = 0                   // 推測(記録) 2 5階
        mGlyphInferSequence2.glyph5.rsid = ""                   // 推測(記録) 2 5階
    }

    fun getGlyphInfer(): GlyphInferItem  // 通常プレイ記録でのそれぞれの推測を取得
    {
        return mGlyphInfer
    }

    fun getGlyphInferSequence(): GlyphInferItem  // 記録プレイ記録でのそれぞれの推測を取得
    {
        return mGlyphInferSequence
    }

    fun getGlyphInferSequence2(): GlyphInferItem  // 記録プレイ２記録でのそれぞれの推測を取得
    {
        return mGlyphInferSequence2
    }

    fun initialGlyphInferCorrect() {
        mGlyphInferCorrect.glyph1.glyphno = 0
        mGlyphInferCorrect.glyph1.rsid = ""
        mGlyphInferCorrect.glyph2.glyphno = 0
        mGlyphInferCorrect.glyph2.rsid = ""
        mGlyphInferCorrect.glyph3.glyphno = 0
        mGlyphInferCorrect.glyph3.rsid = ""
        mGlyphInferCorrect.glyph4.glyphno = 0
        mGlyphInferCorrect.glyph4.rsid = ""
        mGlyphInferCorrect.glyph5.glyphno = 0
        mGlyphInferCorrect.glyph5.rsid = ""
    }

    /**
     * Every read clears the holder first and then returns it, so a caller gets an empty holder to
     * fill. Reading the property again erases whatever was filled. setGlyphInferReward reads
     * mGlyphInferCorrect directly.
     */
    val glyphInferCorrect: GlyphInferItem
        get() {
            initialGlyphInferCorrect()
            return mGlyphInferCorrect
        }

    /**
     * Per-row best guesses from inferGlyphTrace. A row without any candidate keeps its previous
     * value unless initialGlyphInfer ran.
     */
    var mGlyphInfer = GlyphInferItem(GlyphElmItem(0,""), GlyphElmItem(0,""), GlyphElmItem(0,""), GlyphElmItem(0,""), GlyphElmItem(0,""))          //グリフ推測

    /**
     * Correct glyph numbers for the round, filled by callers; 0 in a row means the answer is
     * unknown.
     */
    var mGlyphInferCorrect = GlyphInferItem(GlyphElmItem(0,""), GlyphElmItem(0,""), GlyphElmItem(0,""), GlyphElmItem(0,""), GlyphElmItem(0,""))   //グリフヒット正解

    /**
     * Learned samples per glyph, at index glyph number minus one; saved through setInferList.
     */
    var mGlyphInferData: ArrayList<GlyphInferSourceItem> = ArrayList()  //グリフ推測リスト

    /**
     * Candidates for row 1 from the last inferGlyphTrace, highest match_pt first;
     * setGlyphInferReward reads only entry 0.
     */
    var mInfresult1: ArrayList<GlyphInferResultItem> = ArrayList()      //グリフ推測リスト１

    var mInfresult2: ArrayList<GlyphInferResultItem> = ArrayList()      //グリフ推測リスト２

    var mInfresult3: ArrayList<GlyphInferResultItem> = ArrayList()      //グリフ推測リスト３

    var mInfresult4: ArrayList<GlyphInferResultItem> = ArrayList()      //グリフ推測リスト４

    var mInfresult5: ArrayList<GlyphInferResultItem> = ArrayList()      //グリフ推測リスト５

    //軌跡データリスト
    var mGlyphTraceData: ArrayList<GlyphTraceSourceItem> = ArrayList()

    /*
        グリフ推測の報酬を設定する
     */
    fun setGlyphInferReward() {
        //検査方法　推測NoなしOKとれたＮＧ、推測NoありOKとれたＮＧでセットの３
        val trace_size = getHackRow()
        //軌跡変数コピー（推測結果がない場合は前回の値を引き継ぐ）
        var refno_1: Int = 0
        // Rewards each guessed row against the correct answer, for rows 1 to getHackRow(). refno_1
        // to refno_3 are the slot indexes of the best candidate for the row. When a row has no
        // candidate they keep the previous row's values, starting at 0. If the row's correct
        // number is known, the trace is learned into that glyph's slots. Only when it is unknown
        // is the guessed glyph rewarded on its matched slots. initialGlyphTraceData must have run,
        // since mGlyphTraceData needs five entries.
        var refno_2: Int = 0
        var refno_3: Int = 0
        //ループ検査方法
        for (ii in 1..trace_size) {
            var cno: Int = 0
            //推測正解Noコピー
            var cano: Int = 0
            //推測NoListコピー
            var infer_1: ArrayList<GlyphInferResultItem> = ArrayList()
            //ループ検査軌跡データ
            when (ii) {
                1 -> {
                    // cno is the guessed glyph number and cano the correct one, both 1-based with
                    // 0 for none.
                    cno = mGlyphInfer.glyph1.glyphno
                    cano = mGlyphInferCorrect.glyph1.glyphno
                    //推測結果リスト
                    infer_1 = mInfresult1
                    // Entry 0 is the top scorer because inferGlyphTrace sorts in descending order.
                    if (infer_1.size > 0) {
                        //推測結果の参照インデックス
                        refno_1 = infer_1[0].pos_refindx
                        refno_2 = infer_1[0].last_refindx
                        refno_3 = infer_1[0].vect_refindx
                    }
                }
                2 -> {
                    cno = mGlyphInfer.glyph2.glyphno
                    cano = mGlyphInferCorrect.glyph2.glyphno
                    //推測結果リスト
                    infer_1 = mInfresult2
                    if (infer_1.size > 0) {
                        //推測結果の参照インデックス
                        refno_1 = infer_1[0].pos_refindx
                        refno_2 = infer_1[0].last_refindx
                        refno_3 = infer_1[0].vect_refindx
                    }
                }
                3 -> {
                    cno = mGlyphInfer.glyph3.glyphno
                    cano = mGlyphInferCorrect.glyph3.glyphno
                    //推測結果リスト
                    infer_1 = mInfresult3
                    if (infer_1.size > 0) {
                        //推測結果の参照インデックス
                        refno_1 = infer_1[0].pos_refindx
                        refno_2 = infer_1[0].last_refindx
                        refno_3 = infer_1[0].vect_refindx
                    }
                }
                4 -> {
                    cno = mGlyphInfer.glyph4.glyphno
                    cano = mGlyphInferCorrect.glyph4.glyphno
                    //推測結果リスト
                    infer_1 = mInfresult4
                    if (infer_1.size > 0) {
                        //推測結果の参照インデックス
                        refno_1 = infer_1[0].pos_refindx
                        refno_2 = infer_1[0].last_refindx
                        refno_3 = infer_1[0].vect_refindx
                    }
                }
                5 -> {
                    cno = mGlyphInfer.glyph5.glyphno
                    cano = mGlyphInferCorrect.glyph5.glyphno
                    //推測結果リスト
                    infer_1 = mInfresult5
                    if (infer_1.size > 0) {
                        //推測結果の参照インデックス
                        refno_1 = infer_1[0].pos_refindx
                        refno_2 = infer_1[0].last_refindx
                        refno_3 = infer_1[0].vect_refindx
                    }
                }
                else -> {
                    // Not reached, since getHackRow never returns more than 5.
                    cno = 0
                    cano = 0
                    //報酬値をセット用０
                    refno_1 = 0
                    refno_2 = 0
                    refno_3 = 0
                }
            }
            //ループ検査開始
            //推測正解Noあり
            if (cano != 0) {
                    //推測正解No追加あり
                    var min_val: Int = 100
                    // Slot choice: the first slot with reward 0 is filled. If none is free, the
                    // slot with the lowest reward is replaced, and on ties the later slot wins
                    // because of >=. Rewards 20, 5, 5, 40, 10 replace slot 2. Every reward is at
                    // most 100 and passes the first >= test, so some slot is always picked.
                    var min_ofs: Int = 0
                    //ループ設定軌跡位置データ
                    var umu: Boolean = false
                    // A free slot found partway through is filled at once, whatever lower rewards
                    // were seen before it.
                    for (o in 0..4) {
                        //報酬値なし（空き）
                        if(mGlyphInferData[cano - 1].pos[o].reward == 0) {
                            //Xセット
                            mGlyphInferData[cano - 1].pos[o].posx = mGlyphTraceData[ii - 1].pos.posx
                            //Yセット
                            mGlyphInferData[cano - 1].pos[o].posy = mGlyphTraceData[ii - 1].pos.posy
                            //報酬値
                            mGlyphInferData[cano - 1].pos[o].reward = 5
                            //そのまま設定
                            umu = true
                        }else if(min_val >= mGlyphInferData[cano - 1].pos[o].reward) {
                            //報酬値が最下位？
                            min_val = mGlyphInferData[cano - 1].pos[o].reward
                            min_ofs = o
                        }
                        if(umu) break
                    }
                    // Every slot was taken, so the weakest one is overwritten with the new sample
                    // and reward 5.
                    if(!umu) {
                        //最下位の位置を設定
                        //Xセット
                        mGlyphInferData[cano - 1].pos[min_ofs].posx = mGlyphTraceData[ii - 1].pos.posx
                        //Yセット
                        mGlyphInferData[cano - 1].pos[min_ofs].posy = mGlyphTraceData[ii - 1].pos.posy
                        //報酬値
                        mGlyphInferData[cano - 1].pos[min_ofs].reward = 5
                    }
                    //ループ設定最終位置データ
                    min_val = 100
                    // Same selection for the end position, with its own minimum.
                    min_ofs = 0
                    umu = false
                    for (o in 0..4) {
                        //報酬値なし（空き）
                        if(mGlyphInferData[cano - 1].last[o].reward == 0) {
                            //Xセット
                            mGlyphInferData[cano - 1].last[o].posx = mGlyphTraceData[ii - 1].last.posx
                            //Yセット
                            mGlyphInferData[cano - 1].last[o].posy = mGlyphTraceData[ii - 1].last.posy
                            //報酬値
                            mGlyphInferData[cano - 1].last[o].reward = 5
                            //そのまま設定
                            umu = true
                        }else if(min_val >= mGlyphInferData[cano - 1].last[o].reward) {
                            //報酬値が最下位？
                            min_val = mGlyphInferData[cano - 1].last[o].reward
                            min_ofs = o
                        }
                        if(umu) break
                    }
                    if(!umu) {
                        //最下位の位置を設定
                        //Xセット
                        mGlyphInferData[cano - 1].last[min_ofs].posx = mGlyphTraceData[ii - 1].last.posx
                        //Yセット
                        mGlyphInferData[cano - 1].last[min_ofs].posy = mGlyphTraceData[ii - 1].last.posy
                        //報酬値
                        mGlyphInferData[cano - 1].last[min_ofs].reward = 5
                    }
                    //ループ設定軌跡ベクトルデータ
                    min_val = 100
                    // And again for the vector summary; the string and both counts are copied
                    // together.
                    min_ofs = 0
                    umu = false
                    for (o in 0..4) {
                        //報酬値なし（空き）
                        if(mGlyphInferData[cano - 1].vector[o].reward == 0) {
                            //ベクトル文字列セット
                            mGlyphInferData[cano - 1].vector[o].strvect = mGlyphTraceData[ii - 1].vector.strvect
                            //ベクトル合計セット
                            mGlyphInferData[cano - 1].vector[o].vectsum = mGlyphTraceData[ii - 1].vector.vectsum
                            //ベクトル数セット
                            mGlyphInferData[cano - 1].vector[o].vectnum = mGlyphTraceData[ii - 1].vector.vectnum
                            //報酬値
                            mGlyphInferData[cano - 1].vector[o].reward = 5
                            //そのまま設定
                            umu = true
                        }else if(min_val >= mGlyphInferData[cano - 1].vector[o].reward) {
                            //報酬値が最下位？
                            min_val = mGlyphInferData[cano - 1].vector[o].reward
                            min_ofs = o
                        }
                        if(umu) break
                    }
                    if(!umu) {
                        //最下位軌跡位置に設定
                        //ベクトル文字列セット
                        mGlyphInferData[cano - 1].vector[min_ofs].strvect = mGlyphTraceData[ii - 1].vector.strvect
                        //ベクトル合計セット
                        mGlyphInferData[cano - 1].vector[min_ofs].vectsum = mGlyphTraceData[ii - 1].vector.vectsum
                        //ベクトル数セット
                        mGlyphInferData[cano - 1].vector[min_ofs].vectnum = mGlyphTraceData[ii - 1].vector.vectnum
                        //報酬値
                        mGlyphInferData[cano - 1].vector[min_ofs].reward = 5
                    }
                    //次の一覧表に反映
                    setInferList(cano - 1)
            }else if (cno != 0) {
               //推測Noあり正解：推測したグリフNoの報酬値を１０上げ、上限は１００とする
               //位置推測データ報酬値上げ
               mGlyphInferData[cno - 1].pos[refno_1].reward += 10
               //100を上限とし超えたら100とする
               if(mGlyphInferData[cno - 1].pos[refno_1].reward > 100) {
                   // Each correct guess adds 10, capped here: a slot at 95 becomes 105 and is set
                   // back to 100.
                   mGlyphInferData[cno - 1].pos[refno_1].reward = 100
               }
               //最終位置推測データ報酬値上げ
               mGlyphInferData[cno - 1].last[refno_2].reward += 10
               //100を上限とし超えたら100とする
               if(mGlyphInferData[cno - 1].last[refno_2].reward > 100) {
                   mGlyphInferData[cno - 1].last[refno_2].reward = 100
               }
               //軌跡推測データ報酬値上げ
               mGlyphInferData[cno - 1].vector[refno_3].reward += 10
               //100を上限とし超えたら100とする
               if(mGlyphInferData[cno - 1].vector[refno_3].reward > 100) {
                   mGlyphInferData[cno - 1].vector[refno_3].reward = 100
               }
               //次の一覧表に反映
               setInferList(cno - 1)
            }
        }
    }

    /**
     * One sample point. posx 0 marks it unused for scoring, and reward 0 marks it free for
     * learning.
     */
    class GlyphInferPosItem(
        var posx:Int,
        var posy:Int,
        var reward:Int
    )

    // 解読のリザルトログ
    class GlyphInferResultItem(
            val glyphno  :Int,
            val pos_refindx    :Int,
            val last_refindx   :Int,
            val vect_refindx   :Int,
            val match_pt       :Int
    )

    // 解読の為の判定
    fun inferGlyphTrace(dispwidth:Int){

        /**
         * Guesses each row from the trace in mGlyphTraceData against every glyph's five learned
         * slots; initialGlyphTraceData must have filled its five entries. For each glyph, the best
         * position, end and vector scores are taken separately over the slots, keeping each
         * winning slot index. Their sum, at most 100, makes the glyph a candidate at 60 or more.
         * Candidates are sorted highest first and the top one goes into mGlyphInfer. Recorded
         * sequences are then ranked against those guesses.
         */
        var posy:Int
        var lasty:Int
        var vsum:Int
        var vnum:Int
        /**
         * Distance thresholds are set for a 1080-pixel width and scaled by it. On a 720-wide
         * display the ratio is 0.667, so 140 and 220 become about 93 and 147 pixels.
         */
        var ratio = dispwidth/1080.toDouble()

        // 判定結果の追加と比較による最良サンプルの選定
        var pos_best_ptr :Int
        var last_best_ptr:Int
        var vect_best_ptr:Int
        /**
         * The *_ptr variables hold best scores and the *_pt variables the slot index that reached
         * them. The sequence phase below reuses the names: pos_* for the best entry's score and
         * time, last_* for the runner-up's, vect_* for the two list indexes, and idiff1 as the
         * running index.
         */
        var pos_best_pt  :Int
        var last_best_pt :Int
        var vect_best_pt :Int
        var idiff1:Int

        val hackRow = getHackRow()

        // 1行目からハック行まで順に判定
        for(row in 1..hackRow) {
            // Rows run from 1 upward. The cases are written from 5 down, but each row only touches
            // its own result list and its own mGlyphInfer slot.
            when(row) {
                5 -> {
                    // Row 5 compares against mGlyphTraceData[4].
                    mInfresult5.clear()
                    for(index1 in mGlyphInferData.indices){

                        pos_best_pt = 0
                        last_best_pt = 0
                        vect_best_pt = 0
                        pos_best_ptr = 0
                        last_best_ptr = 0
                        vect_best_ptr = 0

                        // 各参照レコード(5件)と照合
                        for(ref1 in 0..4){

                            // posy first holds the squared distance and is then replaced by the
                            // score; it stays 0 when the slot has no sample.
                            posy = 0
                            // 位置リストマッチング
                            if(mGlyphInferData[index1].pos[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].pos[ref1].posx.minus(
                                    mGlyphTraceData[4].pos.posx
                                )
                                idiff1 *= idiff1
                                posy = mGlyphInferData[index1].pos[ref1].posy.minus(
                                    mGlyphTraceData[4].pos.posy
                                )
                                posy *= posy
                                posy += idiff1
                                val dist = sqrt(posy.toDouble())

                                // Within 140 scaled pixels scores 40, within 220 scores 10, and
                                // beyond that scores 0.
                                if(dist < 140*ratio){
                                    posy = 40
                                }else if(dist < 220*ratio){
                                    posy = 10
                                }else{
                                    posy = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 15
                                        ){
                                            // Low-reward slots count for less: reward 0 to 14
                                            // keeps 80 percent, 15 to 30 keeps 90, and higher
                                            // keeps all. With integer math, 40 becomes 32 or 36,
                                            // 10 becomes 8 or 9, and 20 becomes 16 or 18.
                                            posy = posy * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 31
                                        ){
                                            posy = posy * 9 / 10
                                        }

// </editor-fold>



                            if(posy > pos_best_ptr){
                                // Strictly greater, so ties keep the earlier slot. If no slot
                                // scores, index 0 is kept.
                                pos_best_ptr = posy
                                pos_best_pt = ref1
                            }

                            // The end point gets the same distance scoring against the trace's
                            // last point.
                            lasty = 0
                            // 最終地点リストマッチング
                            if(mGlyphInferData[index1].last[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].last[ref1].posx.minus(
                                    mGlyphTraceData[4].last.posx
                                )
                                idiff1 *= idiff1
                                lasty = mGlyphInferData[index1].last[ref1].posy.minus(
                                    mGlyphTraceData[4].last.posy
                                )
                                lasty *= lasty
                                lasty += idiff1
                                val dist = sqrt(lasty.toDouble())

                                if(dist < 140*ratio){
                                    lasty = 40
                                }else if(dist < 220*ratio){
                                    lasty = 10
                                }else{
                                    lasty = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].last[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].last[ref1].reward < 15
                                        ){
                                            lasty = lasty * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].last[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].last[ref1].reward < 31
                                        ){
                                            lasty = lasty * 9 / 10
                                        }

// </editor-fold>



                            if(lasty > last_best_ptr){
                                last_best_ptr = lasty
                                last_best_pt = ref1
                            }

                            // Vector test: the same vector count with an equal sum scores 20, and
                            // a sum within 2 scores 10. A count off by one scores 10, and anything
                            // further scores 0. A slot with vectnum 0 scores 0.
                            vnum = 0
                            vsum = 0
                            // 軌跡要素の集計
                            if(mGlyphInferData[index1].vector[ref1].vectnum != 0) {

                                // ベクタサムが違う場合、諦める
                                idiff1 = mGlyphInferData[index1].vector[ref1].vectnum.minus(
                                    mGlyphTraceData[4].vector.vectnum
                                )
                                vsum = mGlyphInferData[index1].vector[ref1].vectsum.minus(
                                    mGlyphTraceData[4].vector.vectsum
                                )
                                // idiff1 here is the difference in vector count, and vsum the
                                // difference in sum.
                                if(idiff1 == 0){
                                    // 軌跡ベクタ履歴合致時
                                    if(vsum == 0){
                                        // 全て一致のパターン
                                        vnum = 20
                                    }else if(vsum < -2 || vsum > 2){
                                        // サムが異なる場合
                                        vnum = 0
                                    }else{
                                        // サムが合致しない場合(かなり甘い評価)
                                        vnum = 10
                                    }
                                }else if(idiff1 < -1 || idiff1 > 1){
                                    vnum = 0
                                }else{
                                    vnum = 10
                                }
                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 15
                                        ){
                                            vnum = vnum * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 31
                                        ){
                                            vnum = vnum * 9 / 10
                                        }

// </editor-fold>



                            if(vnum > vect_best_ptr){
                                vect_best_ptr = vnum
                                vect_best_pt = ref1
                            }
                        }

                        // A freshly learned slot has reward 5, so a perfect hit on it gives 32 +
                        // 32 + 16 = 80. Position and end both within 220 pixels but not 140 give
                        // at most 8 + 8 + 16 = 32, which is dropped.
                        idiff1 = pos_best_ptr + last_best_ptr + vect_best_ptr

                        // Without a 40-point position or end score the sum stays at most 10 + 10 +
                        // 20 = 40, so at least one close match is needed.
                        if(idiff1 >= 60) {
                            // 60点以上なら入れとく
                            mInfresult5.add(
                                    GlyphInferResultItem(
                                            index1 + 1, pos_best_pt, last_best_pt,
                                            vect_best_pt, idiff1
                                    )
                            )
                        }

                    }

                    if(mInfresult5.size > 0){
                        // An ascending stable sort followed by reverse puts the highest score
                        // first. Among equal scores, the higher glyph number comes first.
                        mInfresult5.sortWith(compareBy { it.match_pt })
                        mInfresult5.reverse()
                        mGlyphInfer.glyph5.glyphno = mInfresult5[0].glyphno
                        // The rid is looked up by glyph number minus one.
                        mGlyphInfer.glyph5.rsid = mGlyphList[mInfresult5[0].glyphno - 1].rid
                    }

                }
                4 -> {
                    // Row 4 uses mGlyphTraceData[3]; its scoring is the same as row 5.
                    mInfresult4.clear()
                    for(index1 in mGlyphInferData.indices){

                        pos_best_pt = 0
                        last_best_pt = 0
                        vect_best_pt = 0
                        pos_best_ptr = 0
                        last_best_ptr = 0
                        vect_best_ptr = 0

                        // 各参照レコード(5件)と照合
                        for(ref1 in 0..4){

                            posy = 0
                            // 位置リストマッチング
                            if(mGlyphInferData[index1].pos[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].pos[ref1].posx.minus(
                                    mGlyphTraceData[3].pos.posx
                                )
                                idiff1 *= idiff1
                                posy = mGlyphInferData[index1].pos[ref1].posy.minus(
                                    mGlyphTraceData[3].pos.posy
                                )
                                posy *= posy
                                posy += idiff1
                                val dist = sqrt(posy.toDouble())

                                // Both bounds are strict, so a distance of exactly 140 × ratio
                                // scores 10.
                                if(dist < 140*ratio){
                                    posy = 40
                                }else if(dist < 220*ratio){
                                    posy = 10
                                }else{
                                    posy = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 15
                                        ){
                                            posy = posy * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 31
                                        ){
                                            posy = posy * 9 / 10
                                        }

// </editor-fold>



                            if(posy > pos_best_ptr){
                                // This block sets the index before the score; the order within the
                                // pair does not change the outcome.
                                pos_best_pt = ref1
                                pos_best_ptr = posy
                            }

                            lasty = 0
                            // 最終地点リストマッチング
                            if(mGlyphInferData[index1].last[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].last[ref1].posx.minus(
                                    mGlyphTraceData[3].last.posx
                                )
                                idiff1 *= idiff1
                                lasty = mGlyphInferData[index1].last[ref1].posy.minus(
                                    mGlyphTraceData[3].last.posy
                                )
                                lasty *= lasty
                                lasty += idiff1
                                val dist = sqrt(lasty.toDouble())

                                if(dist < 140*ratio){
                                    lasty = 40
                                }else if(dist < 220*ratio){
                                    lasty = 10
                                }else{
                                    lasty = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].last[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].last[ref1].reward < 15
                                        ){
                                            lasty = lasty * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].last[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].last[ref1].reward < 31
                                        ){
                                            lasty = lasty * 9 / 10
                                        }

// </editor-fold>



                            if(lasty > last_best_ptr){
                                last_best_pt = ref1
                                last_best_ptr = lasty
                            }

                            vnum = 0
                            vsum = 0
                            // 軌跡要素の集計
                            if(mGlyphInferData[index1].vector[ref1].vectnum != 0) {

                                // ベクタサムが違う場合、諦める
                                idiff1 = mGlyphInferData[index1].vector[ref1].vectnum.minus(
                                    mGlyphTraceData[3].vector.vectnum
                                )
                                vsum = mGlyphInferData[index1].vector[ref1].vectsum.minus(
                                    mGlyphTraceData[3].vector.vectsum
                                )
                                if(idiff1 == 0){
                                    // 軌跡ベクタ履歴合致時
                                    if(vsum == 0){
                                        // 全て一致のパターン
                                        vnum = 20
                                    }else if(vsum < -2 || vsum > 2){
                                        // サムが異なる場合
                                        vnum = 0
                                    }else{
                                        // サムが合致しない場合(かなり甘い評価)
                                        vnum = 10
                                    }
                                }else if(idiff1 < -1 || idiff1 > 1){
                                    vnum = 0
                                }else{
                                    vnum = 10
                                }
                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 15
                                        ){
                                            vnum = vnum * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 31
                                        ){
                                            vnum = vnum * 9 / 10
                                        }

// </editor-fold>



                            if(vnum > vect_best_ptr){
                                vect_best_pt = ref1
                                vect_best_ptr = vnum
                            }
                        }

                        idiff1 = pos_best_ptr + last_best_ptr + vect_best_ptr

                        if(idiff1 >= 60) {
                            // 60点以上なら入れとく
                            mInfresult4.add(
                                    GlyphInferResultItem(
                                            index1 + 1, pos_best_pt, last_best_pt,
                                            vect_best_pt, idiff1
                                    )
                            )
                        }

                    }

                    if(mInfresult4.size > 0){
                        mInfresult4.sortWith(compareBy { it.match_pt })
                        mInfresult4.reverse()
                        // The top candidate's number and rid go into row 4 of mGlyphInfer.
                        mGlyphInfer.glyph4.glyphno = mInfresult4[0].glyphno
                        mGlyphInfer.glyph4.rsid = mGlyphList[mInfresult4[0].glyphno - 1].rid
                    }

                }
                3 -> {
                    // Row 3 uses mGlyphTraceData[2].
                    mInfresult3.clear()
                    for(index1 in mGlyphInferData.indices){

                        pos_best_pt = 0
                        last_best_pt = 0
                        vect_best_pt = 0
                        pos_best_ptr = 0
                        last_best_ptr = 0
                        vect_best_ptr = 0

                        // 各参照レコード(5件)と照合
                        for(ref1 in 0..4){

                            posy = 0
                            // 位置リストマッチング
                            if(mGlyphInferData[index1].pos[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].pos[ref1].posx.minus(
                                    mGlyphTraceData[2].pos.posx
                                )
                                idiff1 *= idiff1
                                posy = mGlyphInferData[index1].pos[ref1].posy.minus(
                                    mGlyphTraceData[2].pos.posy
                                )
                                posy *= posy
                                posy += idiff1
                                // Euclidean distance from the stored sample to this row's start
                                // point.
                                val dist = sqrt(posy.toDouble())

                                if(dist < 140*ratio){
                                    posy = 40
                                }else if(dist < 220*ratio){
                                    posy = 10
                                }else{
                                    posy = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 15
                                        ){
                                            posy = posy * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 31
                                        ){
                                            posy = posy * 9 / 10
                                        }

// </editor-fold>



                            if(posy > pos_best_ptr){
                                pos_best_pt = ref1
                                pos_best_ptr = posy
                            }

                            lasty = 0
                            // 最終地点リストマッチング
                            if(mGlyphInferData[index1].last[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].last[ref1].posx.minus(
                                    mGlyphTraceData[2].last.posx
                                )
                                idiff1 *= idiff1
                                lasty = mGlyphInferData[index1].last[ref1].posy.minus(
                                    mGlyphTraceData[2].last.posy
                                )
                                lasty *= lasty
                                lasty += idiff1
                                val dist = sqrt(lasty.toDouble())

                                if(dist < 140*ratio){
                                    lasty = 40
                                }else if(dist < 220*ratio){
                                    lasty = 10
                                }else{
                                    lasty = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].last[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].last[ref1].reward < 15
                                        ){
                                            lasty = lasty * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].last[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].last[ref1].reward < 31
                                        ){
                                            lasty = lasty * 9 / 10
                                        }

// </editor-fold>



                            if(lasty > last_best_ptr){
                                last_best_pt = ref1
                                last_best_ptr = lasty
                            }

                            vnum = 0
                            vsum = 0
                            // 軌跡要素の集計
                            if(mGlyphInferData[index1].vector[ref1].vectnum != 0) {

                                // ベクタサムが違う場合、諦める
                                idiff1 = mGlyphInferData[index1].vector[ref1].vectnum.minus(
                                    mGlyphTraceData[2].vector.vectnum
                                )
                                vsum = mGlyphInferData[index1].vector[ref1].vectsum.minus(
                                    mGlyphTraceData[2].vector.vectsum
                                )
                                // Same count with a sum off by 3 or more scores 0, the same as a
                                // count that differs by 2 or more.
                                if(idiff1 == 0){
                                    // 軌跡ベクタ履歴合致時
                                    if(vsum == 0){
                                        // 全て一致のパターン
                                        vnum = 20
                                    }else if(vsum < -2 || vsum > 2){
                                        // サムが異なる場合
                                        vnum = 0
                                    }else{
                                        // サムが合致しない場合(かなり甘い評価)
                                        vnum = 10
                                    }
                                }else if(idiff1 < -1 || idiff1 > 1){
                                    vnum = 0
                                }else{
                                    vnum = 10
                                }
                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 15
                                        ){
                                            vnum = vnum * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 31
                                        ){
                                            vnum = vnum * 9 / 10
                                        }

// </editor-fold>



                            if(vnum > vect_best_ptr){
                                vect_best_pt = ref1
                                vect_best_ptr = vnum
                            }
                        }

                        idiff1 = pos_best_ptr + last_best_ptr + vect_best_ptr

                        if(idiff1 >= 60) {
                            // 60点以上なら入れとく
                            mInfresult3.add(
                                    GlyphInferResultItem(
                                            index1 + 1, pos_best_pt, last_best_pt,
                                            vect_best_pt, idiff1
                                    )
                            )
                        }

                    }

                    // An empty candidate list leaves the row 3 guess unchanged.
                    if(mInfresult3.size > 0){
                        mInfresult3.sortWith(compareBy { it.match_pt })
                        mInfresult3.reverse()
                        mGlyphInfer.glyph3.glyphno = mInfresult3[0].glyphno
                        mGlyphInfer.glyph3.rsid = mGlyphList[mInfresult3[0].glyphno - 1].rid
                    }

                }
                2 -> {
                    // Row 2 uses mGlyphTraceData[1].
                    mInfresult2.clear()
                    for(index1 in mGlyphInferData.indices){

                        pos_best_pt = 0
                        last_best_pt = 0
                        vect_best_pt = 0
                        pos_best_ptr = 0
                        last_best_ptr = 0
                        vect_best_ptr = 0

                        // 各参照レコード(5件)と照合
                        for(ref1 in 0..4){

                            posy = 0
                            // 位置リストマッチング
                            if(mGlyphInferData[index1].pos[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].pos[ref1].posx.minus(
                                    mGlyphTraceData[1].pos.posx
                                )
                                idiff1 *= idiff1
                                posy = mGlyphInferData[index1].pos[ref1].posy.minus(
                                    mGlyphTraceData[1].pos.posy
                                )
                                posy *= posy
                                posy += idiff1
                                val dist = sqrt(posy.toDouble())

                                if(dist < 140*ratio){
                                    posy = 40
                                }else if(dist < 220*ratio){
                                    posy = 10
                                }else{
                                    posy = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 15
                                        ){
                                            posy = posy * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 31
                                        ){
                                            posy = posy * 9 / 10
                                        }

// </editor-fold>



                            if(posy > pos_best_ptr){
                                pos_best_pt = ref1
                                pos_best_ptr = posy
                            }

                            lasty = 0
                            // 最終地点リストマッチング
                            if(mGlyphInferData[index1].last[ref1].posx != 0) {
                                // The end test runs only when a stored end sample exists (posx not
                                // 0); otherwise the score stays 0 before weighting.
                                idiff1 = mGlyphInferData[index1].last[ref1].posx.minus(
                                    mGlyphTraceData[1].last.posx
                                )
                                idiff1 *= idiff1
                                lasty = mGlyphInferData[index1].last[ref1].posy.minus(
                                    mGlyphTraceData[1].last.posy
                                )
                                lasty *= lasty
                                lasty += idiff1
                                val dist = sqrt(lasty.toDouble())

                                if(dist < 140*ratio){
                                    lasty = 40
                                }else if(dist < 220*ratio){
                                    lasty = 10
                                }else{
                                    lasty = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].last[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].last[ref1].reward < 15
                                        ){
                                            lasty = lasty * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].last[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].last[ref1].reward < 31
                                        ){
                                            lasty = lasty * 9 / 10
                                        }

// </editor-fold>



                            if(lasty > last_best_ptr){
                                last_best_pt = ref1
                                last_best_ptr = lasty
                            }

                            vnum = 0
                            vsum = 0
                            // 軌跡要素の集計
                            if(mGlyphInferData[index1].vector[ref1].vectnum != 0) {

                                // ベクタサムが違う場合、諦める
                                idiff1 = mGlyphInferData[index1].vector[ref1].vectnum.minus(
                                    mGlyphTraceData[1].vector.vectnum
                                )
                                vsum = mGlyphInferData[index1].vector[ref1].vectsum.minus(
                                    mGlyphTraceData[1].vector.vectsum
                                )
                                if(idiff1 == 0){
                                    // 軌跡ベクタ履歴合致時
                                    if(vsum == 0){
                                        // 全て一致のパターン
                                        vnum = 20
                                    }else if(vsum < -2 || vsum > 2){
                                        // サムが異なる場合
                                        vnum = 0
                                    }else{
                                        // サムが合致しない場合(かなり甘い評価)
                                        vnum = 10
                                    }
                                }else if(idiff1 < -1 || idiff1 > 1){
                                    vnum = 0
                                }else{
                                    vnum = 10
                                }
                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 15
                                        ){
                                            vnum = vnum * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 31
                                        ){
                                            vnum = vnum * 9 / 10
                                        }

// </editor-fold>



                            if(vnum > vect_best_ptr){
                                vect_best_pt = ref1
                                vect_best_ptr = vnum
                            }
                        }

                        idiff1 = pos_best_ptr + last_best_ptr + vect_best_ptr

                        // Only glyphs reaching 60 are listed. If none does, mGlyphInfer.glyph2
                        // keeps whatever it held.
                        if(idiff1 >= 60) {
                            // 60点以上なら入れとく
                            mInfresult2.add(
                                    GlyphInferResultItem(
                                            index1 + 1, pos_best_pt, last_best_pt,
                                            vect_best_pt, idiff1
                                    )
                            )
                        }

                    }

                    if(mInfresult2.size > 0){
                        mInfresult2.sortWith(compareBy { it.match_pt })
                        mInfresult2.reverse()
                        mGlyphInfer.glyph2.glyphno = mInfresult2[0].glyphno
                        mGlyphInfer.glyph2.rsid = mGlyphList[mInfresult2[0].glyphno - 1].rid
                    }

                }
                1 -> {
                    // Row 1 uses mGlyphTraceData[0].
                    mInfresult1.clear()
                    for(index1 in mGlyphInferData.indices){

                        pos_best_pt = 0
                        last_best_pt = 0
                        vect_best_pt = 0
                        pos_best_ptr = 0
                        last_best_ptr = 0
                        vect_best_ptr = 0

                        // 各参照レコード(5件)と照合
                        for(ref1 in 0..4){

                            posy = 0
                            // 位置リストマッチング
                            if(mGlyphInferData[index1].pos[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].pos[ref1].posx.minus(
                                        mGlyphTraceData[0].pos.posx
                                )
                                idiff1 *= idiff1
                                posy = mGlyphInferData[index1].pos[ref1].posy.minus(
                                    mGlyphTraceData[0].pos.posy
                                )
                                posy *= posy
                                posy += idiff1
                                val dist = sqrt(posy.toDouble())

                                if(dist < 140*ratio){
                                    posy = 40
                                }else if(dist < 220*ratio){
                                    posy = 10
                                }else{
                                    posy = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 15
                                        ){
                                            // Weighting also runs on a zero score, which stays
                                            // zero.
                                            posy = posy * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 31
                                        ){
                                            posy = posy * 9 / 10
                                        }

// </editor-fold>



                            if(posy > pos_best_ptr){
                                pos_best_pt = ref1
                                pos_best_ptr = posy
                            }

                            lasty = 0
                            // 最終地点リストマッチング
                            if(mGlyphInferData[index1].last[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].last[ref1].posx.minus(
                                        mGlyphTraceData[0].last.posx
                                )
                                idiff1 *= idiff1
                                lasty = mGlyphInferData[index1].last[ref1].posy.minus(
                                    mGlyphTraceData[0].last.posy
                                )
                                lasty *= lasty
                                lasty += idiff1
                                val dist = sqrt(lasty.toDouble())

                                if(dist < 140*ratio){
                                    lasty = 40
                                }else if(dist < 220*ratio){
                                    lasty = 10
                                }else{
                                    lasty = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].last[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].last[ref1].reward < 15
                                        ){
                                            lasty = lasty * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].last[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].last[ref1].reward < 31
                                        ){
                                            lasty = lasty * 9 / 10
                                        }

// </editor-fold>



                            if(lasty > last_best_ptr){
                                last_best_pt = ref1
                                last_best_ptr = lasty
                            }

                            vnum = 0
                            vsum = 0
                            // 軌跡要素の集計
                            if(mGlyphInferData[index1].vector[ref1].vectnum != 0) {

                                // ベクタサムが違う場合、諦める
                                idiff1 = mGlyphInferData[index1].vector[ref1].vectnum.minus(
                                    mGlyphTraceData[0].vector.vectnum
                                )
                                vsum = mGlyphInferData[index1].vector[ref1].vectsum.minus(
                                    mGlyphTraceData[0].vector.vectsum
                                )
                                if(idiff1 == 0){
                                    // 軌跡ベクタ履歴合致時
                                    if(vsum == 0){
                                        // 全て一致のパターン
                                        vnum = 20
                                    }else if(vsum < -2 || vsum > 2){
                                        // サムが異なる場合
                                        vnum = 0
                                    }else{
                                        // サムが合致しない場合(かなり甘い評価)
                                        vnum = 10
                                    }
                                }else if(idiff1 < -1 || idiff1 > 1){
                                    vnum = 0
                                }else{
                                    vnum = 10
                                }
                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 15
                                        ){
                                            vnum = vnum * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 31
                                        ){
                                            vnum = vnum * 9 / 10
                                        }

// </editor-fold>



                            if(vnum > vect_best_ptr){
                                vect_best_pt = ref1
                                vect_best_ptr = vnum
                            }
                        }

                        idiff1 = pos_best_ptr + last_best_ptr + vect_best_ptr

                        if(idiff1 >= 60) {
                            // 60点以上なら入れとく
                            mInfresult1.add(
                                    GlyphInferResultItem(
                                            index1 + 1, pos_best_pt, last_best_pt,
                                            vect_best_pt, idiff1
                                    )
                            )
                        }

                    }

                    // Row 1 ends the guessing loop; the sequence search below starts only after
                    // all rows are guessed.
                    if(mInfresult1.size > 0){
                        mInfresult1.sortWith(compareBy { it.match_pt })
                        mInfresult1.reverse()
                        mGlyphInfer.glyph1.glyphno = mInfresult1[0].glyphno
                        mGlyphInfer.glyph1.rsid = mGlyphList[mInfresult1[0].glyphno - 1].rid
                    }
                }
            }
        }

        // 推定したグリフと合致するシーケンスから最良と次点を選定
        // (得点: 合致グリフ数×5 + 時間による加点、同点は時間の大きい方を優先)
        when(hackRow){
            // Two rows: a sequence is searched only when exactly one row was guessed. With both
            // rows guessed, or neither, the sequence holders are left as they are.
            2 -> {
                if(mGlyphInfer.glyph1.glyphno != 0 || mGlyphInfer.glyph2.glyphno != 0){
                    if(
                            mGlyphInfer.glyph1.glyphno == 0 ||
                            mGlyphInfer.glyph2.glyphno == 0
                    ){
                        pos_best_ptr = 0
                        pos_best_pt = 0
                        last_best_ptr = 0
                        last_best_pt = 0
                        vect_best_ptr = -1
                        vect_best_pt = -1
                        idiff1 = 0
                        // Each guessed rid that matches adds 5. An empty rsid also matches an
                        // entry's empty id.
                        for(item in mGlyphSequence2List){
                            var f_reg = 0
                            // 1文字目を検索
                            if(item.glyph1rid == mGlyphInfer.glyph1.rsid){
                                f_reg += 5
                            }
                            if(item.glyph2rid == mGlyphInfer.glyph2.rsid){
                                f_reg += 5
                            }
                            // Time bonus: never played (0) adds 1, 1 to 10 plays add 2, 11 to 20
                            // add 3, and more, or a negative value, add 4.
                            if(f_reg > 0){
                                // 時間でポイントを加算
                                if(item.time == 0){
                                    f_reg++
                                }else if(item.time in 1..10) {
                                    f_reg += 2
                                }else if(item.time in 11..20){
                                    f_reg += 3
                                }else{
                                    f_reg += 4
                                }
                                // A higher score makes this entry the best and moves the old best
                                // to second place. On an equal score, the entry with the larger
                                // time wins.
                                if(pos_best_ptr < f_reg){
                                    last_best_ptr = pos_best_ptr
                                    last_best_pt = pos_best_pt
                                    vect_best_pt = vect_best_ptr
                                    pos_best_ptr = f_reg
                                    pos_best_pt = item.time
                                    vect_best_ptr = idiff1
                                }else if(pos_best_ptr == f_reg){
                                    if(pos_best_pt < item.time){
                                        last_best_ptr = pos_best_ptr
                                        last_best_pt = pos_best_pt
                                        vect_best_pt = vect_best_ptr
                                        pos_best_pt = item.time
                                        vect_best_ptr = idiff1
                                    }else if(last_best_pt < item.time){
                                        vect_best_pt = idiff1
                                        last_best_pt = item.time
                                    }
                                }else if(last_best_ptr < f_reg){
                                    vect_best_pt = idiff1
                                    last_best_ptr = f_reg
                                    last_best_pt = item.time
                                }
                            }
                            idiff1++
                        }

                        // Only rsid fields are copied; glyphno in the sequence holders stays as
                        // initialGlyphInfer left it.
                        if(vect_best_ptr >= 0){
                            mGlyphInferSequence.glyph1.rsid = mGlyphSequence2List[vect_best_ptr].glyph1rid
                            mGlyphInferSequence.glyph2.rsid = mGlyphSequence2List[vect_best_ptr].glyph2rid
                        }

                        // The second pick is copied only when it exists and differs from the best.
                        if(vect_best_pt >= 0 && vect_best_pt != vect_best_ptr){
                            mGlyphInferSequence2.glyph1.rsid = mGlyphSequence2List[vect_best_pt].glyph1rid
                            mGlyphInferSequence2.glyph2.rsid = mGlyphSequence2List[vect_best_pt].glyph2rid
                        }
                    }
                }
            }
            // Three rows: runs when at least one row was guessed.
            3 -> {
                if(mGlyphInfer.glyph1.glyphno != 0 || mGlyphInfer.glyph2.glyphno != 0 || mGlyphInfer.glyph3.glyphno != 0){
                    pos_best_ptr = 0
                    pos_best_pt = 0
                    last_best_ptr = 0
                    last_best_pt = 0
                    vect_best_ptr = -1
                    vect_best_pt = -1
                    idiff1 = 0
                    for(item in mGlyphSequence3List){
                        var f_reg = 0
                        // 1文字目を検索
                        if(item.glyph1rid == mGlyphInfer.glyph1.rsid){
                            f_reg += 5
                        }
                        if(item.glyph2rid == mGlyphInfer.glyph2.rsid){
                            f_reg += 5
                        }
                        if(item.glyph3rid == mGlyphInfer.glyph3.rsid){
                            f_reg += 5
                        }
                        // An entry matching all three guesses is dropped, so suggestions differ
                        // from the guess somewhere. Take guesses with ids p and q in rows 1 and 2.
                        // An entry p, q, r played 12 times scores 10 + 3 = 13. That beats p, s, t
                        // never played, which scores 5 + 1 = 6.
                        if(f_reg == 15){
                            f_reg = 0
                        }
                        if(f_reg > 0){
                            // 時間でポイントを加算
                            if(item.time == 0){
                                f_reg++
                            }else if(item.time in 1..10) {
                                f_reg += 2
                            }else if(item.time in 11..20){
                                f_reg += 3
                            }else{
                                f_reg += 4
                            }
                            if(pos_best_ptr < f_reg){
                                last_best_ptr = pos_best_ptr
                                last_best_pt = pos_best_pt
                                vect_best_pt = vect_best_ptr
                                pos_best_ptr = f_reg
                                pos_best_pt = item.time
                                vect_best_ptr = idiff1
                            }else if(pos_best_ptr == f_reg){
                                if(pos_best_pt < item.time){
                                    last_best_ptr = pos_best_ptr
                                    last_best_pt = pos_best_pt
                                    vect_best_pt = vect_best_ptr
                                    pos_best_pt = item.time
                                    vect_best_ptr = idiff1
                                }else if(last_best_pt < item.time){
                                    vect_best_pt = idiff1
                                    last_best_pt = item.time
                                }
                            }else if(last_best_ptr < f_reg){
                                vect_best_pt = idiff1
                                last_best_ptr = f_reg
                                last_best_pt = item.time
                            }
                        }
                        idiff1++
                    }

                    if(vect_best_ptr >= 0){
                        mGlyphInferSequence.glyph1.rsid = mGlyphSequence3List[vect_best_ptr].glyph1rid
                        mGlyphInferSequence.glyph2.rsid = mGlyphSequence3List[vect_best_ptr].glyph2rid
                        mGlyphInferSequence.glyph3.rsid = mGlyphSequence3List[vect_best_ptr].glyph3rid
                    }

                    if(vect_best_pt >= 0 && vect_best_pt != vect_best_ptr){
                        mGlyphInferSequence2.glyph1.rsid = mGlyphSequence3List[vect_best_pt].glyph1rid
                        mGlyphInferSequence2.glyph2.rsid = mGlyphSequence3List[vect_best_pt].glyph2rid
                        mGlyphInferSequence2.glyph3.rsid = mGlyphSequence3List[vect_best_pt].glyph3rid
                    }
                }
            }
            4 -> {
                if(mGlyphInfer.glyph1.glyphno != 0 || mGlyphInfer.glyph2.glyphno != 0 || mGlyphInfer.glyph3.glyphno != 0 || mGlyphInfer.glyph4.glyphno != 0){
                    pos_best_ptr = 0
                    pos_best_pt = 0
                    last_best_ptr = 0
                    last_best_pt = 0
                    vect_best_ptr = -1
                    vect_best_pt = -1
                    idiff1 = 0
                    for(item in mGlyphSequence4List){
                        var f_reg = 0
                        // 1文字目を検索
                        if(item.glyph1rid == mGlyphInfer.glyph1.rsid){
                            f_reg += 5
                        }
                        if(item.glyph2rid == mGlyphInfer.glyph2.rsid){
                            f_reg += 5
                        }
                        if(item.glyph3rid == mGlyphInfer.glyph3.rsid){
                            f_reg += 5
                        }
                        if(item.glyph4rid == mGlyphInfer.glyph4.rsid){
                            f_reg += 5
                        }
                        // A full four-row match is dropped as well.
                        if(f_reg == 20){
                            f_reg = 0
                        }
                        if(f_reg > 0){
                            // 時間でポイントを加算
                            if(item.time == 0){
                                f_reg++
                            }else if(item.time in 1..10) {
                                f_reg += 2
                            }else if(item.time in 11..20){
                                f_reg += 3
                            }else{
                                f_reg += 4
                            }
                            if(pos_best_ptr < f_reg){
                                last_best_ptr = pos_best_ptr
                                last_best_pt = pos_best_pt
                                vect_best_pt = vect_best_ptr
                                pos_best_ptr = f_reg
                                pos_best_pt = item.time
                                vect_best_ptr = idiff1
                            }else if(pos_best_ptr == f_reg){
                                if(pos_best_pt < item.time){
                                    last_best_ptr = pos_best_ptr
                                    last_best_pt = pos_best_pt
                                    vect_best_pt = vect_best_ptr
                                    pos_best_pt = item.time
                                    vect_best_ptr = idiff1
                                }else if(last_best_pt < item.time){
                                    vect_best_pt = idiff1
                                    last_best_pt = item.time
                                }
                            }else if(last_best_ptr < f_reg){
                                vect_best_pt = idiff1
                                last_best_ptr = f_reg
                                last_best_pt = item.time
                            }
                        }
                        idiff1++
                    }

                    if(vect_best_ptr >= 0){
                        mGlyphInferSequence.glyph1.rsid = mGlyphSequence4List[vect_best_ptr].glyph1rid
                        mGlyphInferSequence.glyph2.rsid = mGlyphSequence4List[vect_best_ptr].glyph2rid
                        mGlyphInferSequence.glyph3.rsid = mGlyphSequence4List[vect_best_ptr].glyph3rid
                        mGlyphInferSequence.glyph4.rsid = mGlyphSequence4List[vect_best_ptr].glyph4rid
                    }

                    if(vect_best_pt >= 0 && vect_best_pt != vect_best_ptr){
                        mGlyphInferSequence2.glyph1.rsid = mGlyphSequence4List[vect_best_pt].glyph1rid
                        mGlyphInferSequence2.glyph2.rsid = mGlyphSequence4List[vect_best_pt].glyph2rid
                        mGlyphInferSequence2.glyph3.rsid = mGlyphSequence4List[vect_best_pt].glyph3rid
                        mGlyphInferSequence2.glyph4.rsid = mGlyphSequence4List[vect_best_pt].glyph4rid
                    }
                }

            }
            5 -> {
                // Five rows use mGlyphSequence5List. Rows with no guess keep their earlier rsid
                // values unless initialGlyphInfer cleared them.
                if(mGlyphInfer.glyph1.glyphno != 0 || mGlyphInfer.glyph2.glyphno != 0 || mGlyphInfer.glyph3.glyphno != 0 || mGlyphInfer.glyph4.glyphno != 0 || mGlyphInfer.glyph5.glyphno != 0){
                    pos_best_ptr = 0
                    pos_best_pt = 0
                    last_best_ptr = 0
                    last_best_pt = 0
                    vect_best_ptr = -1
                    vect_best_pt = -1
                    idiff1 = 0
                    for(item in mGlyphSequence5List){
                        var f_reg = 0
                        // 1文字目を検索
                        if(item.glyph1rid == mGlyphInfer.glyph1.rsid){
                            f_reg += 5
                        }
                        if(item.glyph2rid == mGlyphInfer.glyph2.rsid){
                            f_reg += 5
                        }
                        if(item.glyph3rid == mGlyphInfer.glyph3.rsid){
                            f_reg += 5
                        }
                        if(item.glyph4rid == mGlyphInfer.glyph4.rsid){
                            f_reg += 5
                        }
                        if(item.glyph5rid == mGlyphInfer.glyph5.rsid){
                            f_reg += 5
                        }
                        // And a full five-row match is dropped too.
                        if(f_reg == 25){
                            f_reg = 0
                        }
                        if(f_reg > 0){
                            // 時間でポイントを加算
                            if(item.time == 0){
                                f_reg++
                            }else if(item.time in 1..10) {
                                f_reg += 2
                            }else if(item.time in 11..20){
                                f_reg += 3
                            }else{
                                f_reg += 4
                            }
                            if(pos_best_ptr < f_reg){
                                last_best_ptr = pos_best_ptr
                                last_best_pt = pos_best_pt
                                vect_best_pt = vect_best_ptr
                                pos_best_ptr = f_reg
                                pos_best_pt = item.time
                                vect_best_ptr = idiff1
                            }else if(pos_best_ptr == f_reg){
                                if(pos_best_pt < item.time){
                                    last_best_ptr = pos_best_ptr
                                    last_best_pt = pos_best_pt
                                    vect_best_pt = vect_best_ptr
                                    pos_best_pt = item.time
                                    vect_best_ptr = idiff1
                                }else if(last_best_pt < item.time){
                                    vect_best_pt = idiff1
                                    last_best_pt = item.time
                                }
                            }else if(last_best_ptr < f_reg){
                                vect_best_pt = idiff1
                                last_best_ptr = f_reg
                                last_best_pt = item.time
                            }
                        }
                        idiff1++
                    }

                    if(vect_best_ptr >= 0){
                        mGlyphInferSequence.glyph1.rsid = mGlyphSequence5List[vect_best_ptr].glyph1rid
                        mGlyphInferSequence.glyph2.rsid = mGlyphSequence5List[vect_best_ptr].glyph2rid
                        mGlyphInferSequence.glyph3.rsid = mGlyphSequence5List[vect_best_ptr].glyph3rid
                        mGlyphInferSequence.glyph4.rsid = mGlyphSequence5List[vect_best_ptr].glyph4rid
                        mGlyphInferSequence.glyph5.rsid = mGlyphSequence5List[vect_best_ptr].glyph5rid
                    }

                    if(vect_best_pt >= 0 && vect_best_pt != vect_best_ptr){
                        mGlyphInferSequence2.glyph1.rsid = mGlyphSequence5List[vect_best_pt].glyph1rid
                        mGlyphInferSequence2.glyph2.rsid = mGlyphSequence5List[vect_best_pt].glyph2rid
                        mGlyphInferSequence2.glyph3.rsid = mGlyphSequence5List[vect_best_pt].glyph3rid
                        mGlyphInferSequence2.glyph4.rsid = mGlyphSequence5List[vect_best_pt].glyph4rid
                        mGlyphInferSequence2.glyph5.rsid = mGlyphSequence5List[vect_best_pt].glyph5rid
                    }
                }
            }
        }
    }

    //グリフ軌道座標初期化
    fun initialGlyphTraceData() {
        // The first call creates five zeroed entries, one per possible row. Later calls zero them
        // in place, so references held elsewhere stay valid. mTraceInit records that the entries
        // exist.
        if (mTraceInit == 0) {
            mGlyphTraceData.clear()
            mGlyphTraceData.add(GlyphTraceSourceItem(GlyphInferPosItem(0, 0, 0),GlyphInferPosItem(0, 0, 0),GlyphInferVectorItem("", 0, 0, 0)))
            mGlyphTraceData.add(GlyphTraceSourceItem(GlyphInferPosItem(0, 0, 0),GlyphInferPosItem(0, 0, 0),GlyphInferVectorItem("", 0, 0, 0)))
            mGlyphTraceData.add(GlyphTraceSourceItem(GlyphInferPosItem(0, 0, 0),GlyphInferPosItem(0, 0, 0),GlyphInferVectorItem("", 0, 0, 0)))
            mGlyphTraceData.add(GlyphTraceSourceItem(GlyphInferPosItem(0, 0, 0),GlyphInferPosItem(0, 0, 0),GlyphInferVectorItem("", 0, 0, 0)))
            mGlyphTraceData.add(GlyphTraceSourceItem(GlyphInferPosItem(0, 0, 0),GlyphInferPosItem(0, 0, 0),GlyphInferVectorItem("", 0, 0, 0)))
            mTraceInit = 1
        } else {
            for (glyphTraceSourceItem in mGlyphTraceData) {
                glyphTraceSourceItem.pos.posx = 0
                glyphTraceSourceItem.pos.posy = 0
                glyphTraceSourceItem.pos.reward = 0
                glyphTraceSourceItem.last.posx = 0
                glyphTraceSourceItem.last.posy = 0
                glyphTraceSourceItem.last.reward = 0
                glyphTraceSourceItem.vector.strvect = ""
                glyphTraceSourceItem.vector.vectsum = 0
                glyphTraceSourceItem.vector.vectnum = 0
                glyphTraceSourceItem.vector.reward = 0
            }
        }
    }

    //グリフ軌道座標設定
    //@param seqno 順番
    //@param posx 座標x
    //@param posy 座標y
    //@param lastx 末端x
    //@param lasty 末端y
    //@param strvect ベクタ文字列
    //@param vectsum 末端-始点のベクトル長さ
    //@param vectnum ベクトル数
    fun setGlyphTraceData(seqno: Int, posx: Int, posy: Int, lastx: Int, lasty: Int,strvect: String, vectsum: Int, vectnum: Int) {
        // seqno is 0-based here, with row 1 at 0. Values past the list are ignored, which covers
        // calls before initialGlyphTraceData. A negative seqno passes the check and throws on
        // indexing. Rewards are left untouched.
        if (mGlyphTraceData.size > seqno) {
            mGlyphTraceData[seqno].pos.posx = posx
            mGlyphTraceData[seqno].pos.posy = posy
            mGlyphTraceData[seqno].last.posx = lastx
            mGlyphTraceData[seqno].last.posy = lasty
            mGlyphTraceData[seqno].vector.strvect = strvect
            mGlyphTraceData[seqno].vector.vectsum = vectsum
            mGlyphTraceData[seqno].vector.vectnum = vectnum
        }
    }

    //初期Play Inf生成
    fun getInitPlayInf() {
        // Rebuilds the fixed video list. Entries are added as ids 1, 2, 3, 15, then 4 to 14, so
        // position and id differ from the fourth entry on.
        mPlayInf.clear()

        var furl = ""

        run {
            var fid = 1
            var fsummary = this.getString(R.string.movie_summary01)
            var ftitle = this.getString(R.string.movie_title01)
            furl = this.getString(R.string.movie_url01)
            var fvid = this.getString(R.string.movie_vid01)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_app_part" + fid.toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }
        run {
            var fid = 2
            var fsummary = this.getString(R.string.movie_summary02)
            var ftitle = this.getString(R.string.movie_title02)
            furl = this.getString(R.string.movie_url02)
            var fvid = this.getString(R.string.movie_vid02)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_app_part" + fid.toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }
        run {
            var fid = 3
            var fsummary = this.getString(R.string.movie_summary03)
            var ftitle = this.getString(R.string.movie_title03)
            furl = this.getString(R.string.movie_url03)
            var fvid = this.getString(R.string.movie_vid03)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_app_part" + fid.toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }
        run {
            var fid = 15
            var fsummary = this.getString(R.string.movie_summary15)
            var ftitle = this.getString(R.string.movie_title15)
            furl = this.getString(R.string.movie_url15)
            var fvid = this.getString(R.string.movie_vid15)

            // Id 15 reuses the part4 thumbnail name.
            val fslist = PlayListItem(fid,
                    "movie/thumbnail_app_part4.png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 4
            var fsummary = this.getString(R.string.movie_summary04)
            var ftitle = this.getString(R.string.movie_title04)
            furl = this.getString(R.string.movie_url04)
            var fvid = this.getString(R.string.movie_vid04)

            // fid - 3 maps ids 4 to 14 onto thumbnail_zero_part1 to part11.
            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 5
            var fsummary = this.getString(R.string.movie_summary05)
            var ftitle = this.getString(R.string.movie_title05)
            furl = this.getString(R.string.movie_url05)
            var fvid = this.getString(R.string.movie_vid05)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 6
            var fsummary = this.getString(R.string.movie_summary06)
            var ftitle = this.getString(R.string.movie_title06)
            furl = this.getString(R.string.movie_url06)
            var fvid = this.getString(R.string.movie_vid06)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 7
            var fsummary = this.getString(R.string.movie_summary07)
            var ftitle = this.getString(R.string.movie_title07)
            furl = this.getString(R.string.movie_url07)
            var fvid = this.getString(R.string.movie_vid07)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 8
            var fsummary = this.getString(R.string.movie_summary08)
            var ftitle = this.getString(R.string.movie_title08)
            furl = this.getString(R.string.movie_url08)
            var fvid = this.getString(R.string.movie_vid08)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 9
            var fsummary = this.getString(R.string.movie_summary09)
            var ftitle = this.getString(R.string.movie_title09)
            furl = this.getString(R.string.movie_url09)
            var fvid = this.getString(R.string.movie_vid09)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 10
            var fsummary = this.getString(R.string.movie_summary10)
            var ftitle = this.getString(R.string.movie_title10)
            furl = this.getString(R.string.movie_url10)
            var fvid = this.getString(R.string.movie_vid10)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 11
            var fsummary = this.getString(R.string.movie_summary11)
            var ftitle = this.getString(R.string.movie_title11)
            furl = this.getString(R.string.movie_url11)
            var fvid = this.getString(R.string.movie_vid11)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 12
            var fsummary = this.getString(R.string.movie_summary12)
            var ftitle = this.getString(R.string.movie_title12)
            furl = this.getString(R.string.movie_url12)
            var fvid = this.getString(R.string.movie_vid12)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 13
            var fsummary = this.getString(R.string.movie_summary13)
            var ftitle = this.getString(R.string.movie_title13)
            furl = this.getString(R.string.movie_url13)
            var fvid = this.getString(R.string.movie_vid13)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }

        run {
            var fid = 14
            var fsummary = this.getString(R.string.movie_summary14)
            var ftitle = this.getString(R.string.movie_title14)
            furl = this.getString(R.string.movie_url14)
            var fvid = this.getString(R.string.movie_vid14)

            val fslist = PlayListItem(fid,
                    "movie/thumbnail_zero_part" + (fid - 3).toString() + ".png",//サムネイル
                    fsummary,//動画概説
                    ftitle,//動画タイトル
                    furl,//動画URL
                    fvid//動画ID
            )
            mPlayInf.add(fslist)
        }
    }

    /**
     * Returns the live list.
     */
    fun getPlayList(): ArrayList<PlayListItem> {
        return mPlayInf
    }

    /**
     * Formats with "yy/MM/dd" in the default locale, so the time of day is dropped; a null date
     * returns null.
     */
    fun cgDate2String(tmpdate: Date?): String? {

        var mysf = "yy/MM/dd"
        var mysdf: SimpleDateFormat? = null

        try {
            mysdf = SimpleDateFormat(mysf)
        }catch (e: IllegalArgumentException){
        }

        var date: String? = null
        if (mysdf != null && tmpdate != null) {
            try {
                date = mysdf.format(tmpdate)
            } catch (e: ParseException) {
            }
        }

        return date
    }

    /**
     * pattern is the text to parse; the format itself is fixed. "" and null return null, and text
     * that does not parse returns null. A call with no argument parses the literal "yy/MM/dd" and
     * so returns null. SimpleDateFormat places two-digit years within 80 years before and 20 years
     * after the current time.
     */
    fun cgString2Date(pattern: String? = "yy/MM/dd"): Date? {

        var mysf = "yy/MM/dd"
        var mysdf: SimpleDateFormat? = null

        if (pattern == "") return null

        try {
            mysdf = SimpleDateFormat(mysf)
        }catch (e: IllegalArgumentException){

        }

        var date: Date? = null
        if (mysdf != null && pattern != null) {
            try {
                date = mysdf.parse(pattern)
            } catch (e: ParseException) {

            }
        }

        return date
    }

    /**
     * Minute-precision formatter used for timer, result and ad dates.
     */
    fun cgDate2StringHHMM(tmpdate: Date?): String? {

        var mysf = "yy/MM/dd HH:mm"
        var mysdf: SimpleDateFormat? = null

        try {
            mysdf = SimpleDateFormat(mysf)
        }catch (e: IllegalArgumentException){

        }
        var date: String? = null
        if (mysdf != null && tmpdate != null) {
            try {
                date = mysdf.format(tmpdate)
            } catch (e: ParseException) {

            }
        }

        return date
    }

    /**
     * Minute-precision parse with the same null rules as cgString2Date.
     */
    fun cgString2DateHHMM(pattern: String? = "yy/MM/dd HH:mm"): Date? {

        var mysf = "yy/MM/dd HH:mm"
        var mysdf: SimpleDateFormat? = null

        if (pattern == "") return null

        try {
            mysdf = SimpleDateFormat(mysf)
        }catch (e: IllegalArgumentException){

        }

        var date: Date? = null
        if (mysdf != null && pattern != null) {
            try {
                date = mysdf.parse(pattern)
            } catch (e: ParseException) {

            }
        }

        return date
    }

    //90.Wi-fi direct等設定用メソッド郡******************************************************

    //対向デバイス
    private var mDevice:WifiP2pDevice? = null
    //connectionフラグ
    private var mConnectflg:Boolean = false
    //connection情報
    private var mInfo:WifiP2pInfo? = null
    //IPアドレス
    private var mIPadr:String? = null

    //自デバイス名・アドレス
    private var myDeviceName:String = ""
    /**
     * After getInitialVal this holds the code from getUniqueCode, not the raw address.
     */
    private var myDeviceAdrs:String = ""
    //対向デバイス名・アドレス
    private var yourDeviceName:String = ""
    /**
     * Peer name and address, set from a WifiP2pDevice or one at a time through setYourDevice.
     */
    private var yourDeviceAdrs:String = ""

    /**
     * A null device is ignored, so the previous peer and its name and address are kept.
     */
    fun setwfdevice(dvc:WifiP2pDevice?){
        if(dvc != null){
            mDevice = dvc
            yourDeviceName = mDevice!!.deviceName
            yourDeviceAdrs = mDevice!!.deviceAddress
        }
    }

    fun getwfdevice(): WifiP2pDevice? {
        return mDevice
    }

    /**
     * 1 sets the name and 2 the address; other numbers do nothing.
     */
    fun setYourDevice(no:Int,strinf:String){
        when(no){
            1 -> yourDeviceName = strinf
            2 -> yourDeviceAdrs = strinf
        }
    }

    /**
     * Only the name is taken from the device; the own address stays the generated code.
     */
    fun setmydevice(dvc: WifiP2pDevice?){
        if(dvc != null){
            myDeviceName = dvc.deviceName
        }
    }

    /**
     * 1 gives the name, 2 the generated code, and anything else "".
     */
    fun getMyDeviceInfo(no:Int): String {

        when(no){
            1 -> return myDeviceName
            2 -> return myDeviceAdrs
            else -> return ""
        }
    }

    fun getYourDeviceInfo(no:Int): String {
        when(no){
            1 -> return yourDeviceName
            2 -> return yourDeviceAdrs
            else -> return ""
        }
    }

    fun setwfinfo(inf: WifiP2pInfo?){
        mInfo = inf
    }

    fun getwfinfo(): WifiP2pInfo? {
        return mInfo
    }

    /**
     * false until connection info has been set.
     */
    fun getIsOwner(): Boolean{
        if(mInfo != null){
            return mInfo!!.isGroupOwner
         }else return false
    }

    fun setIPadr(adr: String){
        mIPadr = adr
    }

    fun getIPadr(): String? {
        return mIPadr
    }

    fun setConnectflg(flg: Boolean){
        mConnectflg = flg
    }

    fun getConnectflg(): Boolean {
        return mConnectflg
    }



    //状態初期化
    fun initialState(){
        //受信状態初期化
        mRecvState = RecvState.state0
        //状態コード初期化
        mSendState = SendState.state0
    }
    //受信Activity状態設定
    fun setRecvState(stt: RecvState){
        mRecvState = stt
    }
    //受信Activity状態確認
    fun checkRecvState(): RecvState {
        return mRecvState
    }
    //受信状態
    private var mRecvState: RecvState = RecvState.state0

    //状態コード設定
    fun setSendState(stt: SendState){
        mSendState = stt
    }
    //状態コード参照
    fun checkSendState(): SendState {
        return mSendState
    }
    //送信状態
    private var mSendState: SendState = SendState.state0



    //状態コードチェック(送信制御用)
    fun checkSendCode(): Boolean {
        // true when at least one unused code is unlocked, which are the codes the codeunused
        // message sends; false for an empty list.
        for (temp in mComList) {
            if (temp.flgLock == 0) {
                return true
            }
        }
        return false
    }
    //情報送信フラグ取得(送信制御用)
    fun getComListLock(pos: Int): Int {
        // pos is 0-based here, unlike the 1-based move methods; an out-of-range pos throws.
        return mComList[pos].flgLock
    }
    //情報送信フラグ設定(送信制御用)
    fun setComListLock(pos: Int): Int {
        // Toggles the lock between 0 and 1, with any non-zero value counting as locked. It saves
        // that one entry at key pos + 1 and returns the new state.
        var lock:Int = 0

        if (mComList[pos].flgLock == 0) {
            mComList[pos].flgLock = 1
            lock = 1
        }else{
            mComList[pos].flgLock = 0
            lock = 0
        }

        setInitComListElmOnly(pos+1)

        return lock
    }


    //動画リスト
    private var mPlayInf: ArrayList<PlayListItem> = ArrayList()


    //グリフ軌道座標クラス
    class GlyphTraceSourceItem(
            val pos:GlyphInferPosItem,
            val last:GlyphInferPosItem,
            val vector:GlyphInferVectorItem
    )

    //初期化判断用フラグ
    private var mTraceInit: Int = 0

    /**
     * One outgoing message with its destination.
     */
    class SendDataPkg (val ipadr : String,val port : Int,val msg : String)


    enum class SendData{
        /**
         * Ordinals are the message type numbers getSendData writes: connect 0, kisyu 1, code 2,
         * codeunused 3, codeused 4, bye 5, seq1 to seq5 6 to 10, codenext 11, coderesp 12.
         * Inserting or reordering constants changes what peers receive.
         */
        connect,kisyu,code,codeunused,codeused,bye,seq1,seq2,seq3,seq4,seq5,codenext,coderesp
    }

    /**
     * Created by getInitialVal. QueInit and the enqueue and dequeue methods throw
     * UninitializedPropertyAccessException before that.
     */
    private lateinit var mSendQue: SendQueManager
    private lateinit var mRecvQue: RecvQueManager

    /**
     * Empties both queues without replacing them.
     */
    fun QueInit(){
        mSendQue.init()
        mRecvQue.init()
    }

    fun SendEnque(pkg : SendDataPkg){
        mSendQue.enque(pkg)
    }

    fun SendDeque() : SendDataPkg{
        return mSendQue.deque()
    }

    fun RecvEnque(msg : String){
        mRecvQue.enque(msg)
    }

    fun RecvDeque() : String{
        return mRecvQue.deque()
    }

    /*メッセージデータ*/

    fun  getSendData(no:SendData,indata:Int)  : String{
        // Builds the text for one message type. Simple types are "<ordinal>,". kisyu adds the own
        // name and code with a trailing comma. Code lists start with code (2) for the last block
        // or codenext (11) when more follow, then '#'-joined codes and a comma. Sequence lists are
        // "<ordinal>,:" plus '#'-joined sequences and a closing ':'. code and codenext themselves
        // fall into the else branch and return "".
        var temp : String = ""
        var usrmsg : String = ""

        when (no) {
            SendData.connect -> {
                usrmsg = SendData.connect.ordinal.toString() + ","
            }
            SendData.kisyu -> {
                temp = getMyDeviceInfo(1) +","+ getMyDeviceInfo(2)
                usrmsg = SendData.kisyu.ordinal.toString() + ","
                usrmsg = usrmsg + temp
                usrmsg = usrmsg + ","
            }
            SendData.codeunused -> {
                usrmsg = ""
                temp = ""
                // indata selects the block of codes starting at indata*50; codenext is sent while more codes follow
                when (indata) {
                    // Blocks of 50 positions: indata 0 covers 0..49, 1 covers 50..99, 2 covers
                    // 100..149, and 3 everything from 150. With 120 codes, blocks 0 and 1 go out
                    // as codenext and block 2, positions 100 to 119, as code. Locked codes are
                    // skipped but keep their positions, so a block may carry fewer than 50.
                    0 -> {
                        // Exactly 50 codes fit in block 0, which is then marked as last.
                        if (mComList.size > 50) {
                            for (i in 0 until 50) {
                                if (mComList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mComList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            for (item in mComList) {
                                if (item.flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + item.passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    1 -> {
                        if (mComList.size > 100) {
                            for (i in 50 until 100) {
                                if (mComList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mComList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            // If the list is shorter than 51, this range is empty and the message
                            // carries no codes.
                            for (i in 50..mComList.size - 1) {
                                if (mComList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mComList[i].passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    2 -> {
                        if (mComList.size > 150) {
                            for (i in 100 until 150) {
                                if (mComList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mComList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            for (i in 100..mComList.size - 1) {
                                if (mComList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mComList[i].passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    // Block 3 is always marked last; under the 200-entry cap it covers the
                    // remaining positions.
                    3 -> {
                        for (i in 150..mComList.size - 1) {
                            if (mComList[i].flgLock == 0) {
                                if (usrmsg != "") {
                                    usrmsg = usrmsg + "#"
                                }
                                usrmsg = usrmsg + mComList[i].passcode
                            }
                        }
                        temp = SendData.code.ordinal.toString() + ","
                    }
                    else -> {
                        for (item in mComList) {
                            if (item.flgLock == 0) {
                                if (usrmsg != "") {
                                    usrmsg = usrmsg + "#"
                                }
                                usrmsg = usrmsg + item.passcode
                            }
                        }
                        temp = SendData.code.ordinal.toString() + ","
                    }
                }
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ","
            }
            SendData.codeused -> {
                usrmsg = ""
                temp = ""
                // indata selects the block of codes starting at indata*50; codenext is sent while more codes follow
                when (indata) {
                    // Same blocks for the used list.
                    0 -> {
                        if (mUsedList.size > 50) {
                            for (i in 0 until 50) {
                                if (mUsedList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mUsedList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            for (item in mUsedList) {
                                if (item.flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + item.passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    1 -> {
                        if (mUsedList.size > 100) {
                            for (i in 50 until 100) {
                                if (mUsedList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mUsedList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            for (i in 50..mUsedList.size - 1) {
                                if (mUsedList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mUsedList[i].passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    2 -> {
                        if (mUsedList.size > 150) {
                            for (i in 100 until 150) {
                                if (mUsedList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mUsedList[i].passcode
                                }
                            }
                            temp = SendData.codenext.ordinal.toString() + ","
                        } else {
                            for (i in 100..mUsedList.size - 1) {
                                if (mUsedList[i].flgLock == 0) {
                                    if (usrmsg != "") {
                                        usrmsg = usrmsg + "#"
                                    }
                                    usrmsg = usrmsg + mUsedList[i].passcode
                                }
                            }
                            temp = SendData.code.ordinal.toString() + ","
                        }
                    }
                    3 -> {
                        for (i in 150..mUsedList.size - 1) {
                            if (mUsedList[i].flgLock == 0) {
                                if (usrmsg != "") {
                                    usrmsg = usrmsg + "#"
                                }
                                usrmsg = usrmsg + mUsedList[i].passcode
                            }
                        }
                        temp = SendData.code.ordinal.toString() + ","
                    }
                    else -> {
                        for (item in mUsedList) {
                            if (item.flgLock == 0) {
                                if (usrmsg != "") {
                                    usrmsg = usrmsg + "#"
                                }
                                usrmsg = usrmsg + item.passcode
                            }
                        }
                        temp = SendData.code.ordinal.toString() + ","
                    }
                }
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ","
            }
            SendData.coderesp -> {
                usrmsg = SendData.coderesp.ordinal.toString() + ","
            }
            SendData.bye -> {
                usrmsg = SendData.bye.ordinal.toString() + ","
            }
            // Every entry is sent, whatever its time count. The sequence strings contain commas
            // themselves, and the joined list sits between colons after the header.
            SendData.seq1 -> {
                usrmsg = ""
                for (item in mGlyphSequence1List) {
                    if (usrmsg != "") {
                        usrmsg = usrmsg + "#"
                    }
                    usrmsg = usrmsg + item.glyphsequence
                }
                temp = SendData.seq1.ordinal.toString() + ","
                temp = temp + ":"
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ":"
            }
            SendData.seq2 -> {
                usrmsg = ""
                for (item in mGlyphSequence2List) {
                    if (usrmsg != "") {
                        usrmsg = usrmsg + "#"
                    }
                    usrmsg = usrmsg + item.glyphsequence
                }
                temp = SendData.seq2.ordinal.toString() + ","
                temp = temp + ":"
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ":"
            }
            SendData.seq3 -> {
                usrmsg = ""
                for (item in mGlyphSequence3List) {
                    if (usrmsg != "") {
                        usrmsg = usrmsg + "#"
                    }
                    usrmsg = usrmsg + item.glyphsequence
                }
                temp = SendData.seq3.ordinal.toString() + ","
                temp = temp + ":"
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ":"
            }
            SendData.seq4 -> {
                usrmsg = ""
                for (item in mGlyphSequence4List) {
                    if (usrmsg != "") {
                        usrmsg = usrmsg + "#"
                    }
                    usrmsg = usrmsg + item.glyphsequence
                }
                temp = SendData.seq4.ordinal.toString() + ","
                temp = temp + ":"
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ":"
            }
            SendData.seq5 -> {
                usrmsg = ""
                for (item in mGlyphSequence5List) {
                    if (usrmsg != "") {
                        usrmsg = usrmsg + "#"
                    }
                    usrmsg = usrmsg + item.glyphsequence
                }
                temp = SendData.seq5.ordinal.toString() + ","
                temp = temp + ":"
                usrmsg = temp + usrmsg
                usrmsg = usrmsg + ":"
            }
            else -> {
            }
        }

        return usrmsg
    }


    /**
     * Public unused and used lists. The load, move and save methods work on these fields, and
     * deleteList may replace mComList with a new object.
     */
    var mComList  = ArrayList<ComListItem>()
    var mUsedList = ArrayList<ComListItem>()

    /**
     * Fixed five slots, one per row. The slots are vals holding mutable GlyphElmItem objects, so
     * holders are cleared and refilled in place.
     */
    class GlyphInferItem(glyph1 : GlyphElmItem,glyph2 : GlyphElmItem,glyph3 : GlyphElmItem,glyph4 : GlyphElmItem,glyph5 : GlyphElmItem){
        val glyph1 : GlyphElmItem = glyph1
        val glyph2 : GlyphElmItem = glyph2
        val glyph3 : GlyphElmItem = glyph3
        val glyph4 : GlyphElmItem = glyph4
        val glyph5 : GlyphElmItem = glyph5
    }

    /**
     * Vector summary of one trace. inferGlyphTrace scores only vectnum and vectsum, while strvect
     * is stored, copied and saved along with them.
     */
    class GlyphInferVectorItem(strvect : String,vectsum : Int,vectnum : Int,reward : Int){
        var strvect : String = strvect
        var vectsum : Int = vectsum
        var vectnum : Int = vectnum
        var reward  : Int = reward
    }

}
