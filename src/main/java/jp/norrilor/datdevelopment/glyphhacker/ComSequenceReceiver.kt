/*
 * Reacts to broadcasts that report whether a sequence receive succeeded or failed. It writes a
 * result message into a text view and then shows a popup for about 1.2 seconds. On success with at
 * least one registered entry, the list for the received number (1 to 5) is sorted in place by
 * descending time. If that number matches the one seqNoRef says is on screen, the adapter is
 * pointed at that list and refreshed, and the send button is revealed when the list is non-empty.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * The lists, adapter, button and popup are held by reference, so sorting and visibility changes
 * show wherever else they are used. seqNoRef is read at receive time, so its value at that moment
 * decides what gets displayed.
 */
class ComSequenceReceiver internal constructor(private val txttoast: TextView, private val sequence1List: ArrayList<GlyphSequenceItem>,
                                    private val seqNoRef: Ref.IntRef, private val adapter: GlyphSequenceComAdapter,
                                    private val sendButton: Button, private val sequence2List: ArrayList<GlyphSequenceItem>,
                                    private val sequence3List: ArrayList<GlyphSequenceItem>, private val sequence4List: ArrayList<GlyphSequenceItem>,
                                    private val sequence5List: ArrayList<GlyphSequenceItem>, private val inputWindowToast: PopupWindow) : BroadcastReceiver() {

    /**
     * An action matching neither string leaves the text view unchanged but still starts the popup
     * timer below.
     */
    override fun onReceive(context: Context, intent: Intent) {

        //region 受信イベントアクションの取得

        if(intent.action == "MESSAGE_PASS_RECV_SUCCESS") {
            //region ＜受信成功時＞

            // 受信結果を取得
            val recvno = intent.getIntExtra("recv_seqno", 0)
            val recvpass = intent.getIntExtra("recv_pass", 0)
            val regpass = intent.getIntExtra("register_pass", 0)

            // 結果を表示
            var msg = context.getString(R.string.txt_ts_recv_sequence) + "( " + recvpass + " )\n"
            // The plural string is used only above one, so 0 and 1 both take the singular. For
            // example, recvpass 3 with regpass 2 gives the received text followed by "( 3 )", then
            // a line starting with 2.
            msg += if(regpass > 1) {
                // 2個以上登録されている場合
                regpass.toString() + " " + context.getString(R.string.txt_ts_register_sequences)
            } else {
                // 1個以下の場合
                regpass.toString() + " " + context.getString(R.string.txt_ts_register_sequence)
            }
            this.txttoast.text = msg

            // When no entry was registered, nothing is reordered or redisplayed, though the
            // message above is still shown.
            if(regpass != 0) {
                // 登録された場合、シークエンスを時間の降順に並べ替え
                when(recvno) {
                    1 -> {
                        // シークエンス1を受信
                        this.sequence1List.sortWith(compareBy { it.time })
                        this.sequence1List.reverse()

                        // noRefの値（＝シークエンス番号）が等しければ、その画面を表示する
                        if(this.seqNoRef.element == recvno) {
                            // The adapter is repointed before notifyDataSetChanged so that the
                            // refresh draws the newly sorted list.
                            this.adapter.setSequenceList(this.sequence1List)
                            this.adapter.notifyDataSetChanged()

                            // シークエンスが一つでもあれば
                            // 送信ボタンを表示する
                            if(this.sequence1List.size != 0) {
                                this.sendButton.visibility = View.VISIBLE
                            }
                        }
                    }
                    // Cases 2 to 5 repeat case 1 with their own list, so a change to one branch
                    // must be copied to the others.
                    2 -> {
                        // シークエンス2を受信
                        this.sequence2List.sortWith(compareBy { it.time })
                        this.sequence2List.reverse()

                        // noRefの値（＝シークエンス番号）が等しければ、その画面を表示する
                        if(this.seqNoRef.element == recvno) {
                            this.adapter.setSequenceList(this.sequence2List)
                            this.adapter.notifyDataSetChanged()

                            // シークエンスが一つでもあれば
                            // 送信ボタンを表示する
                            if(this.sequence2List.size != 0) {
                                this.sendButton.visibility = View.VISIBLE
                            }
                        }
                    }
                    3 -> {
                        // シークエンス3を受信
                        this.sequence3List.sortWith(compareBy { it.time })
                        this.sequence3List.reverse()

                        // noRefの値（＝シークエンス番号）が等しければ、その画面を表示する
                        if(this.seqNoRef.element == recvno) {
                            this.adapter.setSequenceList(this.sequence3List)
                            this.adapter.notifyDataSetChanged()

                            // シークエンスが一つでもあれば
                            // 送信ボタンを表示する
                            if(this.sequence3List.size != 0) {
                                this.sendButton.visibility = View.VISIBLE
                            }
                        }
                    }
                    4 -> {
                        // シークエンス4を受信
                        this.sequence4List.sortWith(compareBy { it.time })
                        this.sequence4List.reverse()

                        // noRefの値（＝シークエンス番号）が等しければ、その画面を表示する
                        if(this.seqNoRef.element == recvno) {
                            this.adapter.setSequenceList(this.sequence4List)
                            this.adapter.notifyDataSetChanged()

                            // シークエンスが一つでもあれば
                            // 送信ボタンを表示する
                            if(this.sequence4List.size != 0) {
                                this.sendButton.visibility = View.VISIBLE
                            }
                        }
                    }
                    5 -> {
                        // シークエンス5を受信
                        this.sequence5List.sortWith(compareBy { it.time })
                        this.sequence5List.reverse()

                        // noRefの値（＝シークエンス番号）が等しければ、その画面を表示する
                        if(this.seqNoRef.element == recvno) {
                            this.adapter.setSequenceList(this.sequence5List)
                            this.adapter.notifyDataSetChanged()

                            // シークエンスが一つでもあれば
                            // 送信ボタンを表示する
                            if(this.sequence5List.size != 0) {
                                this.sendButton.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
            //endregion
        } else if(intent.action == "MESSAGE_PASS_RECV_FAILURE") {
            //region ＜受信失敗時＞

            // 結果を表示
            this.txttoast.text = context.getString(R.string.txt_ts_recv_seq_failure)
            //endregion
        }
        //endregion

        //region トースト表示
        var count = 0

        // トースト表示
        object:CountDownTimer(1200, 300) {
            /**
             * The popup opens only on the first tick. After that, count, a local that starts at 0
             * for each broadcast, is above 1.
             */
            override fun onTick(millisUntilFinished: Long) {
                // 表示時間中にポップアップ表示を行う（1回だけ）
                count++
                if(count == 1) {
                    inputWindowToast.showAtLocation(sendButton, Gravity.CENTER, 0, 0)
                }
            }

            /**
             * The popup is closed when the 1200 ms countdown ends, so it stays up for roughly that
             * long after the first tick.
             */
            override fun onFinish() {
                inputWindowToast.dismiss()
            }
        }.start()
        //endregion
    }
}
