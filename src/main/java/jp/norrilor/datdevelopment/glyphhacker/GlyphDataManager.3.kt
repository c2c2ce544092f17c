package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.content.SharedPreferences
import java.util.Date
import java.util.Random

class GlyphDataManager : Application() {
    /**
     * Kept in 1..9 by setInterstitialRate. Higher values give fewer matching random numbers in
     * checkInterstitialDisp.
     */
    var mInterstitialRate: Int = 0

    ////Interstitial広告関連/////////////////////////////////////////////////////////////////////////
    var mInterstitialCount: Int = 0
    var mInterstitialCheckDate: Date? = null
    /**
     * Exclusive upper bound for the random draw in checkInterstitialDisp.
     */
    private val InterstitialDispOdds: Int//表示確率
    /**
     * Value the remaining-show counter is reloaded with after an ad is shown.
     */
    private val InterstitialDispCount: Int//表示回数

    var mod1: Int = 0
    var mod2: Int = 0
    var mod3: Int = 0
    var mod4: Int = 0

    fun getInterstitialRate(): Int {
        return mInterstitialRate
    }

    fun setInterstitialRate(crctnum: Int): Int {
        var rslt: Int = 0 //広告解除
        when (crctnum) {
            // 0 and 1 lower the rate toward the floor of 1. Lower rates match more random values
            // in checkInterstitialDisp, so ads show more often. At the floor, the result stays 0.
            0,1 -> if ( mInterstitialRate > 1) {
                        mInterstitialRate--
                        rslt = 4 //出やすく
                        }
            // 2 leaves the rate unchanged and only reports 3.
            2 -> { rslt = 3 }   //今後出なくする
            3,4 -> if ( mInterstitialRate < 9) {
                        mInterstitialRate++
                        rslt = 1 //出にくく
                        }
            // 5 adds 2 while that stays within 9. From 8 it adds 1, and at 9 it returns 0.
            5 ->  if ( mInterstitialRate < 8) {
                        mInterstitialRate += 2
                        rslt = 2 //大幅に出にくく
                        }
                     else if ( mInterstitialRate == 8) {
                        mInterstitialRate++
                        rslt = 1 //出にくく
                        }
        }
        // The check date and rate are saved on every call, even when crctnum changed nothing.
        // commit() writes synchronously.
        mInterstitialCheckDate = Date(System.currentTimeMillis())
        val prefs: SharedPreferences = getSharedPreferences("GlyphHackerListResult", MODE_PRIVATE)
        // Editorオブジェクトを取得
        val editor = prefs.edit()
        editor.putInt("interstitial_rate", mInterstitialRate)
        editor.putString("interstitial_date", cgDate2StringHHMM(mInterstitialCheckDate))
        // 設定を保存
        editor.commit()

        return rslt
    }

    fun resetInterstitialRate() {
        //日付変更で表示確率のチェンジ
        var chngflg = false
        val todaydate = Date(System.currentTimeMillis())
        // This counts whole 24-hour spans in milliseconds, not calendar days. Saved at 23:00 and
        // checked at 08:00 the next day gives 0, so nothing changes. The !! throws if no check
        // date has been set yet.
        val diffday = (todaydate.time - mInterstitialCheckDate!!.time) / (1000 * 60 * 60 * 24)
        // The rate drifts back toward 5 by up to one step per elapsed day. A rate of 5, or one
        // outside 1..9, keeps its old check date, so later diffday values keep growing.
        if (diffday != 0.toLong()) {//今日以外の場合
            if (diffday == 1.toLong()) {//昨日
                when (mInterstitialRate) {
                    1, 2, 3, 4 -> {
                        chngflg = true
                        mInterstitialRate++
                        mInterstitialCheckDate = todaydate
                    }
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
                    // Three days moves 8 and 9 only by 2, ending at 6 or 7 rather than 5.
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
        // The rate and date are saved only when a branch above changed the rate.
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

    fun checkInterstitialDisp(): Int {
        var rsltdsp = 0 //表示しない・表示回数無し
        val randomFlg: Random = Random()
        // randomNum is in 0 until InterstitialDispOdds, so a listed value at or above that bound
        // can never match. The bound must be positive or nextInt throws.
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
            8 -> if (randomNum == 0) {
                    rndflg = true
                }
            // Rate 9 needs randomNum == 0 and a second coin flip, so it hits half as often as rate
            // 8.
            9 -> if (randomNum == 0 && randomFlg.nextInt(2) == 0) {
                    rndflg = true
                }
        }
        // A hit shows the ad only when the counter has already reached 0, then reloads it. So with
        // InterstitialDispCount = 2, hits go 2→1, 1→0, then show and reset, and one ad appears on
        // every third hit.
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

    fun getModImage(): Bitmap {
        var rslt: Bitmap
        var bmphsmh: Bitmap?
        var bmpcvr: Bitmap?
        var bmpmod1: Bitmap? = null
        var bmpmod2: Bitmap? = null
        var bmpmod3: Bitmap? = null
        var bmpmod4: Bitmap? = null

        // The tier (c, r or vr) picks the cover image. HS or MH picks the overlay. Any mod value
        // outside 1..6 leaves this slot undrawn.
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
            // Both are reassigned in every branch, so a slot never reuses the previous slot's
            // bitmaps.
            bmpcvr = null
            bmphsmh = null
        }
        if (bmpcvr != null) {
            // The slot bitmap takes the cover's size. Anything the overlay draws beyond that is
            // cut off.
            bmpmod1 = Bitmap.createBitmap(
                    bmpcvr.width, bmpcvr.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmpmod1)
            canvas.drawBitmap(bmpcvr, 0f, 0f, null)
            // The overlay is set in the same branch as the cover, so it is present here if its
            // resource decodes. It is drawn second so it sits on top of the cover.
            canvas.drawBitmap(bmphsmh!!, 0f, 0f, null)
        }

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

        // The frame sets the output size. Slot images are drawn at the origin, and parts beyond
        // the frame are clipped.
        val bmp = BitmapFactory.decodeResource(resources, R.drawable.frame)

        ///背景以外透明のBitmapを生成/////////////////////////////////////////////////////
        rslt = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(rslt)
        canvas.drawBitmap(bmp, 0f, 0f, null) //背景
        // Slots are layered 1 to 4, so a later slot covers an earlier one where they overlap.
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

    ////モッドアイテム関連/////////////////////////////////////////////////////////////////////////
    enum class ModItems(val no: Int) {
        /**
         * Values 1..3 select the HS overlay and 4..6 the MH overlay. Within each group, c, r and
         * vr select the cover image.
         */
        cHS(1),
        rHS(2),
        vrHS(3),
        cMH(4),
        rMH(5),
        vrMH(6)
    }
}
