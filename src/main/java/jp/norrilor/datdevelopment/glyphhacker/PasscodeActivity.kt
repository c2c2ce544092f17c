/*
 * Sizes and places the passcode field and its three buttons through LayoutDisplaySize, then wires
 * them up. The register button stores the typed code through GlyphDataManager.setPasscode and
 * reports the result in a timed alert popup. The list and send buttons start their screens as new
 * tasks and finish this one. The close button and the back key share closePasscode.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Passcode screen, started from MainActivity (GLYPH_HACKER_PASSCODE_NEXT,
 * GLYPH_HACKER_SETTING_PASSCODE) and from PasscodeListActivity's back button, with no extras.
 * A typed code goes into the unused list; list opens the three lists, send opens the Wi-Fi Direct
 * exchange. Close and back bring the passcode overlay back, as ComMainActivity's close does.
 */
class PasscodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passcode)

        //データ管理
        val mGlyphDM: GlyphDataManager = application as GlyphDataManager
        //レイアウト管理
        val mLayoutDS = LayoutDisplaySize(this)
        val constraint_pass = findViewById<ConstraintLayout>(R.id.constraint_passcode)
        val constraintSet = ConstraintSet()

        //アラート設定
        val layoutAlert = layoutInflater.inflate(R.layout.popup_alert, null)
        // One popup is reused for every result; being outside-touchable and focusable, it can be
        // closed by a tap outside before the timer does it.
        val popupAlert = PopupWindow(this)
        popupAlert.contentView = layoutAlert
        popupAlert.width = mLayoutDS.mGetWidthWindowAlert()
        popupAlert.height = mLayoutDS.mGetHeightWindowAlert()
        val txtViewAlert = layoutAlert.findViewById<TextView>(R.id.txtViewAlert)
        popupAlert.isOutsideTouchable = true
        popupAlert.isFocusable = true

        //閉じるボタン
        val btnClose = findViewById<Button>(R.id.btnClose)
        mLayoutDS.mSetLayoutProperty(btnClose, LayoutDisplaySize.ViewParts.ComTopBtn)
        btnClose.setOnClickListener { closePasscode() }

        //入力欄と各ボタン
        val editPasscode = findViewById<EditText>(R.id.editPasscode)
        mLayoutDS.mSetLayoutProperty(editPasscode, LayoutDisplaySize.ViewParts.PasscodeInputText)
        val btnInput = findViewById<Button>(R.id.btnInput)
        mLayoutDS.mSetLayoutProperty(btnInput, LayoutDisplaySize.ViewParts.PasscodeInputButtonInput)
        val btnList = findViewById<Button>(R.id.btnList)
        // List and send share the PasscodeInputButtonNext size but get separate positions in the
        // loop below.
        mLayoutDS.mSetLayoutProperty(btnList, LayoutDisplaySize.ViewParts.PasscodeInputButtonNext)
        val btnSend = findViewById<Button>(R.id.btnSend)
        mLayoutDS.mSetLayoutProperty(btnSend, LayoutDisplaySize.ViewParts.PasscodeInputButtonNext)

        //表示位置
        constraintSet.clone(constraint_pass)
        // The layout's constraints are cloned once, each view is pinned to the parent's top and
        // start, and the set is applied once after the loop; without applyTo the new margins would
        // not take effect.
        for ((view, pos) in listOf(
            editPasscode to LayoutDisplaySize.PosParts.PasscodeInputText,
            btnInput to LayoutDisplaySize.PosParts.PasscodeInputButtonInput,
            btnList to LayoutDisplaySize.PosParts.PasscodeInputButtonList,
            btnSend to LayoutDisplaySize.PosParts.PasscodeInputButtonSend)) {
            // The vertical margin is the distance from the parent's top, and the horizontal one
            // the distance from its start.
            constraintSet.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                mLayoutDS.mGetPosLayoutProperty(pos, LayoutDisplaySize.PosDir.Vertical))
            constraintSet.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
                mLayoutDS.mGetPosLayoutProperty(pos, LayoutDisplaySize.PosDir.Horizontal))
        }
        constraintSet.applyTo(constraint_pass)

        //登録ボタン: an empty field adds nothing, as setPasscodeRecv skips empty pieces
        btnInput.setOnClickListener {
            // Only an exactly empty string is skipped; text made only of spaces is still passed to
            // setPasscode.
            val strcode = editPasscode.text.toString()
            if (strcode != "") {
                // setPasscode's result picks the message: 0 means added, and only then is the
                // field cleared; 1 means a duplicate; any other value means the list is full. On
                // either failure the typed text stays in the field.
                txtViewAlert.text = when (mGlyphDM.setPasscode(strcode)) {
                    0 -> {
                        editPasscode.setText("")
                        getString(R.string.txt_ts_pass_added)
                    }
                    1 -> getString(R.string.txt_ts_pass_duplicate)
                    else -> getString(R.string.txt_ts_pass_full)
                }
                // Shown on the first tick and closed after about 1.2 s, as ComListActivity does.
                object : CountDownTimer(1200, 300) {
                    /**
                     * CountDownTimer calls onTick once right at start, so the popup appears at
                     * once; firstflg keeps the later ticks, about 300 ms apart, from showing it
                     * again.
                     */
                    var firstflg = 0
                    override fun onTick(millisUntilFinished: Long) {
                        if (firstflg == 0) {
                            popupAlert.showAtLocation(btnInput, Gravity.CENTER, 0, 0)
                            firstflg = 1
                        }
                    }
                    override fun onFinish() {
                        // If a tap outside has already closed the popup, this dismiss changes
                        // nothing.
                        popupAlert.dismiss()
                    }
                }.start()
            }
        }

        //リストボタン: the list screen's back starts this screen anew, so this one finishes
        btnList.setOnClickListener {
            val listIntent = Intent(this, PasscodeListActivity::class.java)
            // The list screen is started before finish(), so it is running when this screen
            // closes.
            listIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(listIntent)
            finish()
        }

        //送信ボタン: only with code sharing on, as GlyphSequenceActivity's share button.
        // ComMainActivity's close brings the passcode overlay back (GLYPH_HACKER_INITIAL_PASSCODE).
        if (mGlyphDM.getCodeSharing() == 0) {
            // INVISIBLE keeps the button's space in the layout, so the positions set above stay
            // valid for the other controls.
            btnSend.visibility = View.INVISIBLE
        }
        btnSend.setOnClickListener {
            val sendIntent = Intent(this, ComMainActivity::class.java)
            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(sendIntent)
            finish()
        }
    }

    /**
     * Back behaves exactly like the close button; the annotation matches the deprecated platform
     * method it overrides.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        closePasscode()
    }

    /** Brings the passcode overlay back through MainActivity, then closes this screen. */
    private fun closePasscode() {
        val intentF = Intent()
        intentF.action = "GLYPH_HACKER_INITIAL_PASSCODE"
        intentF.setPackage(baseContext.packageName)
        // The broadcast is limited to this package and is sent before finish().
        sendBroadcast(intentF)
        finish()
    }
}
