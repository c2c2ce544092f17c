/*
 * Shows one of three passcode lists kept by the application's GlyphDataManager: unused (1), used
 * (2) or invalid (3). It also shows a "count/max" counter, a delete-all confirmation popup and a
 * lock-state receiver. onCreate sizes and places every view through LayoutDisplaySize and a shared
 * ConstraintSet, fills one ComListAdapter with the unused list and attaches a swipe helper. The
 * tab handlers later swap the adapter's list, the helper's callback and the counter. The fields
 * listno and passnum carry the current tab and its item count, and the delete and Yes handlers
 * read them. Tapping an unused item broadcasts a lock action that the receiver registered at the
 * end of onCreate picks up, and onDestroy unregisters that receiver.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class PasscodeListActivity : AppCompatActivity() {
    /**
     * Set only at the end of onCreate and read in onDestroy; as a lateinit it must be assigned
     * before onDestroy runs, or reading it throws.
     */
    private lateinit var interreceiver : BroadcastReceiver
    /**
     * Item count of the list currently shown; the delete button opens its confirmation only while
     * this is not zero.
     */
    internal var passnum:Int = 0
    /**
     * Counter text built as count, slash, maximum; for example a count of 3 and a maximum of 20
     * give "3/20".
     */
    internal var strpassnum:String = ""
    /**
     * Current tab: 1 unused, 2 used, 3 invalid. It picks the delete message, the list that
     * deleteList clears, and whether a tapped row changes its lock.
     */
    private var listno = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passcode_list)

        //データ管理
        val mGlyphDM: GlyphDataManager = application as GlyphDataManager

        //レイアウト管理
        val mLayoutDS: LayoutDisplaySize = LayoutDisplaySize(this)

        // Root layout whose constraints are rewritten below to place the counter, title, list and
        // tab menu.
        val constraint_list = findViewById<ConstraintLayout>(R.id.constraint_listpass)
        // A single ConstraintSet is reused; each block clones the current layout first, so the
        // connections applied earlier are kept when applyTo commits the new ones.
        val constraintSet = ConstraintSet()

        //アラート設定
        val inflaterAlert = layoutInflater
        // Inflated with no parent because the PopupWindow hosts it; this alert is never shown here
        // and is handed with its text view to the lock receiver.
        val layoutAlert = inflaterAlert.inflate(R.layout.popup_alert, null)
        val popupAlert = PopupWindow(this)
        popupAlert.contentView = layoutAlert
        popupAlert.width = mLayoutDS.mGetWidthWindowAlert()
        popupAlert.height = mLayoutDS.mGetHeightWindowAlert()
        val txtViewAlert = layoutAlert.findViewById<TextView>(R.id.txtViewAlert)
        // Lets a tap outside the popup close it and lets the popup take focus while shown.
        popupAlert.isOutsideTouchable = true
        popupAlert.isFocusable = true

        //チェック設定
        val inflaterCheck = layoutInflater
        // Confirmation popup for delete-all; its text is filled on each delete click and its Yes
        // and No buttons are wired further down.
        val layoutCheck = inflaterCheck.inflate(R.layout.popup_check, null)
        val popupCheck = PopupWindow(this)
        popupCheck.contentView = layoutCheck
        popupCheck.width = mLayoutDS.mGetWidthWindowCheck()
        popupCheck.height = mLayoutDS.mGetHeightWindowCheck()
        val txtViewCheck = layoutCheck.findViewById<TextView>(R.id.txtViewTextCheck)
        popupCheck.isOutsideTouchable = true
        popupCheck.isFocusable = true

        //広告設定
        val adViewTop = findViewById<AdView>(R.id.adViewTop)
        // Each banner gets its own request and its own listener.
        val adRequestTop = AdRequest.Builder().build()
        adViewTop.loadAd(adRequestTop)
        adViewTop.adListener = TopAdListener()
        val adViewBottom = findViewById<AdView>(R.id.adViewBottom)
        val adRequestBottom = AdRequest.Builder().build()
        adViewBottom.loadAd(adRequestBottom)
        adViewBottom.adListener = BottomAdListener()

        //広告からの開始スペース設定
        val menu_space = findViewById<View>(R.id.menu_space)
        // Sets the size of the space that separates the top banner from the menu.
        mLayoutDS.mSetLayoutProperty(menu_space, LayoutDisplaySize.ViewParts.ComTopSpaceList)

        //戻るボタン
        val btnBack = findViewById<Button>(R.id.btnBack)
        mLayoutDS.mSetLayoutProperty(btnBack, LayoutDisplaySize.ViewParts.ComTopBtn)
        // Opens PasscodeActivity in a new task and finishes this activity, so pressing back there
        // does not return to this list.
        btnBack.setOnClickListener{
            val passIntent = Intent(this, PasscodeActivity::class.java)
            passIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(passIntent)
            finish()
        }

        //リスト番号
        listno = 1
        val txtViewListNum = findViewById<TextView>(R.id.txtViewListNum)
        mLayoutDS.mSetLayoutProperty(txtViewListNum, LayoutDisplaySize.ViewParts.PasscodeListTextNum)
        //リスト番号表示位置
        constraintSet.clone(constraint_list)
        // Top and start margins for the counter come from LayoutDisplaySize, with the vertical and
        // horizontal offsets asked for separately.
        constraintSet.connect(
                txtViewListNum.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                mLayoutDS.mGetPosLayoutProperty(
                        LayoutDisplaySize.PosParts.PasscodeListTextNum,
                        LayoutDisplaySize.PosDir.Vertical)
        )
        constraintSet.connect(
                txtViewListNum.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                mLayoutDS.mGetPosLayoutProperty(
                        LayoutDisplaySize.PosParts.PasscodeListTextNum,
                        LayoutDisplaySize.PosDir.Horizontal)
        )
        constraintSet.applyTo(constraint_list)

        //リスト件数表示
        passnum = mGlyphDM.getComListNum()
        strpassnum = passnum.toString() + "/" + mGlyphDM.getMComList_MaxNum()
        txtViewListNum.text = strpassnum

        //タイトル
        val layout_title = findViewById<LinearLayout>(R.id.layout_title)
        mLayoutDS.mSetLayoutProperty(layout_title, LayoutDisplaySize.ViewParts.PasscodeListLabel)
        constraintSet.clone(constraint_list)
        constraintSet.connect(
                layout_title.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                mLayoutDS.mGetPosLayoutProperty(
                        LayoutDisplaySize.PosParts.PasscodeListLabel,
                        LayoutDisplaySize.PosDir.Vertical)
        )
        constraintSet.connect(
                layout_title.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                mLayoutDS.mGetPosLayoutProperty(
                        LayoutDisplaySize.PosParts.PasscodeListLabel,
                        LayoutDisplaySize.PosDir.Horizontal)
        )
        constraintSet.applyTo(constraint_list)

        val txtViewListTitleNo = findViewById<TextView>(R.id.txtViewListTitleNo)
        mLayoutDS.mSetLayoutProperty(txtViewListTitleNo, LayoutDisplaySize.ViewParts.ComListLstNo)
        val txtViewListTitlePasscode = findViewById<TextView>(R.id.txtViewListTitlePasscode)
        mLayoutDS.mSetLayoutProperty(txtViewListTitlePasscode, LayoutDisplaySize.ViewParts.ComListLstItem)
        val txtViewListTitleDate = findViewById<TextView>(R.id.txtViewListTitleDate)
        mLayoutDS.mSetLayoutProperty(txtViewListTitleDate, LayoutDisplaySize.ViewParts.ComListLstItem)

        //リスト表示 リサイクラービュー、アダプター、タッチヘルパー、レイアウトマネージャー、ライン、
        val listView = findViewById<RecyclerView>(R.id.recycler_com)
        // The list gets its size here but only a horizontal offset below; its vertical place comes
        // from the layout file.
        mLayoutDS.mSetLayoutProperty(listView, LayoutDisplaySize.ViewParts.PasscodeListList)
        constraintSet.clone(constraint_list)
        constraintSet.connect(
                listView.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                mLayoutDS.mGetPosLayoutProperty(
                        LayoutDisplaySize.PosParts.PasscodeListList,
                        LayoutDisplaySize.PosDir.Horizontal)
        )
        constraintSet.applyTo(constraint_list)

        // Each row tap passes its adapter position, with the data manager, to onClickList.
        val listAdapter = ComListAdapter(this) { position: Int -> onClickList(mGlyphDM, position) }
        listAdapter.setComList(mGlyphDM.getComList())

        listView.adapter = listAdapter
        listView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        listView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // A one-element holder so that the select methods, which are separate functions, can
        // replace the attached ItemTouchHelper in place.
        val helper = arrayOfNulls<ItemTouchHelper>(1)
        // The first callback is the unused-list one, matching listno 1; it also gets the adapter
        // and the counter view.
        helper[0] = ItemTouchHelper(ComListTouchCallback(this, mLayoutDS, mGlyphDM, listAdapter, txtViewListNum))
        helper[0]?.attachToRecyclerView(listView)

        //リスト種別
        val layout_menu = findViewById<LinearLayout>(R.id.layout_menu)
        constraintSet.clone(constraint_list)
        constraintSet.connect(
                layout_menu.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                mLayoutDS.mGetPosLayoutProperty(
                        LayoutDisplaySize.PosParts.PasscodeListMenu,
                        LayoutDisplaySize.PosDir.Vertical)
        )
        constraintSet.applyTo(constraint_list)

        val txtUnused : TextView = findViewById<TextView>(R.id.txtUnused)
        // All three tab labels share one size; the selected tab is drawn white and the other two
        // gray.
        mLayoutDS.mSetLayoutProperty(txtUnused, LayoutDisplaySize.ViewParts.PasscodeListButtonMenu)
        txtUnused.setTextColor(this.resources.getColor(R.color.colorWhite))
        val txtUsed : TextView = findViewById<TextView>(R.id.txtUsed)
        mLayoutDS.mSetLayoutProperty(txtUsed, LayoutDisplaySize.ViewParts.PasscodeListButtonMenu)
        txtUsed.setTextColor(this.resources.getColor(R.color.colorGray))
        val txtInvalid : TextView = findViewById<TextView>(R.id.txtInvalid)
        mLayoutDS.mSetLayoutProperty(txtInvalid, LayoutDisplaySize.ViewParts.PasscodeListButtonMenu)
        txtInvalid.setTextColor(this.resources.getColor(R.color.colorGray))

        //未使用リスト
        txtUnused.setOnClickListener { selectComList(txtUnused, txtUsed, txtInvalid, listAdapter, mGlyphDM, helper, listView, txtViewListNum, mLayoutDS, it) }

        //使用済みリスト
        txtUsed.setOnClickListener { selectUsedList(txtUnused, txtUsed, txtInvalid, listAdapter, mGlyphDM, helper, listView, txtViewListNum, mLayoutDS, it) }

        //無効リスト
        txtInvalid.setOnClickListener { selectInvalidList(txtUnused, txtUsed, txtInvalid, listAdapter, mGlyphDM, helper, listView, txtViewListNum, mLayoutDS, it) }

        //全削除ボタン
        val btnDelete = findViewById<Button>(R.id.btnDelete)
        mLayoutDS.mSetLayoutProperty(btnDelete, LayoutDisplaySize.ViewParts.ComTopBtn)
        btnDelete.setOnClickListener {
            // With zero items the confirmation is not shown at all.
            if (passnum != 0) {
                var txt_delete_top : String = getString(R.string.txt_delete_top) + " "
                // The message is the top text, a space, the current list's name, then the bottom
                // text; an unknown listno leaves the name empty.
                txt_delete_top += when (listno) {
                    1 -> getString(R.string.txt_unused)
                    2 -> getString(R.string.txt_used)
                    3 -> getString(R.string.txt_invalid)
                    else -> ""
                }
                txt_delete_top += getString(R.string.txt_delete_bottom)
                txtViewCheck.text = txt_delete_top
                popupCheck.showAtLocation(btnDelete, Gravity.CENTER, 0, 0)
            }
        }

        //Yesボタン
        val btnYes = layoutCheck.findViewById<Button>(R.id.btnYes)
        mLayoutDS.mSetLayoutProperty(btnYes, LayoutDisplaySize.ViewParts.ComTopBtn)
        btnYes.setOnClickListener {
            // The popup closes before the data changes, so the list redraws with no dialog over
            // it.
            popupCheck.dismiss()
            // deleteList empties the list matching the current tab, so the tab in effect when Yes
            // is pressed decides what is removed.
            mGlyphDM.deleteList(listno)
            // Only the unused list is counted again from the manager; for the used and invalid
            // lists the count is set straight to 0.
            passnum = if (listno == 1) mGlyphDM.getComListNum() else 0
            // Builds the new counter. Tab 1 also gives the adapter a fresh unused list; tabs 2 and
            // 3 show "0/" plus that list's maximum, and the adapter keeps the list object it
            // already holds.
            val newLstStr: String = when (listno) {
                1 -> {
                    listAdapter.setComList(mGlyphDM.getComList())
                    mGlyphDM.getComListNum().toString() + "/" + mGlyphDM.getMComList_MaxNum()
                }
                2 -> {
                    "0/" + mGlyphDM.getMUsedList_MaxNum()
                }
                3 -> {
                    "0/" + mGlyphDM.getMInvalidList_MaxNum()
                }
                else -> ""
            }
            txtViewListNum.text = newLstStr
            // Redraws every row after the delete.
            listAdapter.notifyDataSetChanged()
        }

        //Noボタン
        val btnNo = layoutCheck.findViewById<Button>(R.id.btnNo)
        mLayoutDS.mSetLayoutProperty(btnNo, LayoutDisplaySize.ViewParts.ComTopBtn)
        // Declining only closes the popup; the data and the counter stay as they were.
        btnNo.setOnClickListener{popupCheck.dismiss()}

        //ロックの変化 BroadcastReceiver登録
        val filter = IntentFilter()
        // These two actions are the ones onClickList broadcasts when a row's lock changes.
        filter.addAction("MESSAGE_PASS_LOCK_OPEN")
        filter.addAction("MESSAGE_PASS_LOCK_CLOSE")
        // The receiver gets the alert popup and its text view, the adapter, the data manager and
        // the delete button, so it can update them when a lock action arrives.
        interreceiver = LockStateReceiver(
                txtViewAlert,
                listAdapter,
                mGlyphDM,
                popupAlert,
                btnDelete
        )
        // Registered last, after every view it uses exists; onDestroy unregisters this same
        // object.
        registerAppReceiver(interreceiver, filter)
    }

    /**
     * Switches to the unused tab: marks it white, rebinds the adapter, swaps in a
     * ComListTouchCallback and recounts. The helper is detached from the list before the new one
     * is attached, so two helpers never handle swipes on the same view.
     */
    private fun selectComList(txtUnused: TextView,
                              txtUsed: TextView,
                              txtInvalid: TextView,
                              listAdapter: ComListAdapter,
                              mGlyphDM: GlyphDataManager,
                              helper: Array<ItemTouchHelper?>,
                              listView: RecyclerView,
                              txtViewListNum: TextView,
                              mLayoutDS: LayoutDisplaySize,
                              tab: View
        ){

            // Set first so that delete and row taps act on the unused list from now on.
            listno = 1
            txtUnused.setTextColor(this.resources.getColor(R.color.colorWhite))
            txtUsed.setTextColor(this.resources.getColor(R.color.colorGray))
            txtInvalid.setTextColor(this.resources.getColor(R.color.colorGray))
            listAdapter.setComList(mGlyphDM.getComList())
            listAdapter.notifyDataSetChanged()
            // Detaching the old helper stops its callback from getting swipes after this tab
            // change.
            helper[0]?.attachToRecyclerView(null)
            helper[0] = ItemTouchHelper(ComListTouchCallback(this, mLayoutDS, mGlyphDM, listAdapter, txtViewListNum))
            helper[0]?.attachToRecyclerView(listView)
            passnum = mGlyphDM.getComListNum()
            strpassnum = passnum.toString() + "/" + mGlyphDM.getMComList_MaxNum()
            txtViewListNum.text = strpassnum
    }

    /**
     * Same steps as selectComList for the used list: listno 2, the used list in the adapter, a
     * UsedListTouchCallback, and a counter against the used list's maximum.
     */
    private fun selectUsedList(txtUnused: TextView,
                               txtUsed: TextView,
                               txtInvalid: TextView,
                               listAdapter: ComListAdapter,
                               mGlyphDM: GlyphDataManager,
                               helper: Array<ItemTouchHelper?>,
                               listView: RecyclerView,
                               txtViewListNum: TextView,
                               mLayoutDS: LayoutDisplaySize,
                               tab: View
        ){

            listno = 2
            txtUnused.setTextColor(this.resources.getColor(R.color.colorGray))
            txtUsed.setTextColor(this.resources.getColor(R.color.colorWhite))
            txtInvalid.setTextColor(this.resources.getColor(R.color.colorGray))
            listAdapter.setComList(mGlyphDM.getUsedList())
            listAdapter.notifyDataSetChanged()
            helper[0]?.attachToRecyclerView(null)
            helper[0] = ItemTouchHelper(UsedListTouchCallback(this, mLayoutDS, mGlyphDM, listAdapter, txtViewListNum))
            helper[0]?.attachToRecyclerView(listView)
            // The count comes from the used list, so the delete button works here only when that
            // list has items.
            passnum = mGlyphDM.getUsedListNum()
            strpassnum = passnum.toString() + "/" + mGlyphDM.getMUsedList_MaxNum()
            txtViewListNum.text = strpassnum
    }

    /**
     * Same steps for the invalid list: listno 3, the invalid list in the adapter, an
     * InvalidListTouchCallback, and a counter against the invalid list's maximum.
     */
    private fun selectInvalidList(txtUnused: TextView,
                                  txtUsed: TextView,
                                  txtInvalid: TextView,
                                  listAdapter: ComListAdapter,
                                  mGlyphDM: GlyphDataManager,
                                  helper: Array<ItemTouchHelper?>,
                                  listView: RecyclerView,
                                  txtViewListNum: TextView,
                                  mLayoutDS: LayoutDisplaySize,
                                  tab: View
        ){

            listno = 3
            txtUnused.setTextColor(this.resources.getColor(R.color.colorGray))
            txtUsed.setTextColor(this.resources.getColor(R.color.colorGray))
            txtInvalid.setTextColor(this.resources.getColor(R.color.colorWhite))
            listAdapter.setComList(mGlyphDM.getInvalidList())
            listAdapter.notifyDataSetChanged()
            helper[0]?.attachToRecyclerView(null)
            helper[0] = ItemTouchHelper(InvalidListTouchCallback(this, mLayoutDS, mGlyphDM, listAdapter, txtViewListNum))
            helper[0]?.attachToRecyclerView(listView)
            passnum = mGlyphDM.getInvalidListNum()
            strpassnum = passnum.toString() + "/" + mGlyphDM.getMInvalidList_MaxNum()
            txtViewListNum.text = strpassnum
    }

    /**
     * Only taps on the unused list do anything. setComListLock's result picks the broadcast: 0
     * sends the open action, 1 sends the close action, and any other value sends nothing.
     */
    private fun onClickList(mGlyphDM: GlyphDataManager, position: Int) {
        if (listno == 1) {
            when (mGlyphDM.setComListLock(position)) {
                0 -> {
                    val intent = Intent()
                    intent.action = "MESSAGE_PASS_LOCK_OPEN"
                    // Limits delivery to receivers in this app's own package.
                    intent.setPackage(baseContext.packageName)
                    sendBroadcast(intent)
                }
                1 -> {
                    val intent = Intent()
                    intent.action = "MESSAGE_PASS_LOCK_CLOSE"
                    intent.setPackage(baseContext.packageName)
                    sendBroadcast(intent)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Unregisters the receiver registered in onCreate, so it gets no more broadcasts after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        //BroadCast解除
        unregisterReceiver(interreceiver)
    }
}
