/*
 * Runs every 100 ms on the activity's send handler and drives a send state kept by wfmng while a
 * Wi-Fi Direct group is formed. Each tick reads the state and resets it to state1. It then acts on
 * the state it read: a connect message from a non-owner, the kisyu flag, the sequence picked by
 * seqNoRef, or a switch to ComGlyphActivity. After that it takes one package from SendDeque and,
 * when the package has an address, passes the address, port and message to WiFiDirectService.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Intent
import kotlin.jvm.internal.Ref

class ComSequenceSendRunnable internal constructor(private val activity: ComSequenceActivity, private val seqNoRef: Ref.IntRef) : Runnable
{
    override fun run() {

        // グループが形成されている場合
        val info = this.activity.wfmng.getwfinfo()
        // Without group info or a formed group, the tick does nothing but reschedule itself.
        if (info != null && info.groupFormed) {
            // コネクション確保が完了している場合、データ送信確認待ちのアイテムがList上にあれば送信
            when(this.activity.wfmng.checkSendState()) {
                // Setting state1 first means the next tick falls into the else branch and sends
                // nothing more until something else changes the state.
                GlyphDataManager.SendState.state0 -> {
                    // まだ何も送信していない状態の場合
                    // P2Pデータ受信ステータスを受信中にして
                    this.activity.wfmng.setSendState(GlyphDataManager.SendState.state1)

                    // グループオーナでなければ、コネクション確立メッセージを送信
                    if (!info.isGroupOwner) {
                        this.activity.mSendDataWFDirect(GlyphDataManager.SendData.connect)
                    }
                }
                GlyphDataManager.SendState.state3 -> {
                    // 「稀種データ建て設定」メッセージを送信しようとしている場合
                    // P2Pデータ受信ステータスを受信中にして
                    this.activity.wfmng.setSendState(GlyphDataManager.SendState.state1)

                    // ユーザの端末情報の稀種建てフラグを送信
                    this.activity.mSendDataWFDirect(GlyphDataManager.SendData.kisyu)
                }
                GlyphDataManager.SendState.state4 -> {
                    // 「シークエンス送信しよう」メッセージを送信しようとしている場合
                    // P2Pデータ受信ステータスを受信中にして
                    this.activity.wfmng.setSendState(GlyphDataManager.SendState.state1)

                    // ユーザの端末情報のシークエンスデータを送信
                    when(this.seqNoRef.element) {
                        1 -> {
                            // シークエンスNo.1を送信
                            this.activity.mSendDataWFDirect(GlyphDataManager.SendData.seq1)
                        }
                        2 -> {
                            // シークエンスNo.2を送信
                            this.activity.mSendDataWFDirect(GlyphDataManager.SendData.seq2)
                        }
                        3 -> {
                            // シークエンスNo.3を送信
                            this.activity.mSendDataWFDirect(GlyphDataManager.SendData.seq3)
                        }
                        4 -> {
                            // シークエンスNo.4を送信
                            this.activity.mSendDataWFDirect(GlyphDataManager.SendData.seq4)
                        }
                        5 -> {
                            // シークエンスNo.5を送信
                            this.activity.mSendDataWFDirect(GlyphDataManager.SendData.seq5)
                        }
                        else -> {}
                    }
                }
                GlyphDataManager.SendState.state6 -> {
                    // 最後のメッセージ送信しよう＝データ送受信が完了した場合
                    // P2Pデータ受信ステータスを受信中にして
                    this.activity.wfmng.setSendState(GlyphDataManager.SendState.state1)

                    // 画面遷移
                    val intent = Intent(this.activity.baseContext, ComGlyphActivity::class.java)
                    // Assigning flags replaces any existing flags with NEW_TASK, and addFlags then
                    // ORs CLEAR_TOP on top of it.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                    this.activity.startActivity(intent)
                    this.activity.finish()
                }
                else -> {}
            }

            // 送信要求を出す
            val pkg = this.activity.wfmng.SendDeque()

            // DequeからIPアドレスなどを取得できていれば、クライアント側にデータを送る
            if (pkg.ipadr != "") {
                // The dequeue runs on every tick while the group is formed, whatever the state
                // branch did. Only a package with a non-empty address starts the service.
                val serviceIntent = Intent(this.activity.baseContext, WiFiDirectService::class.java)
                serviceIntent.action = this.activity.ACTION_SEND_MESSAGE
                serviceIntent.putExtra(this.activity.EXTRAS_GROUP_OWNER_ADDRESS,
                        pkg.ipadr)
                serviceIntent.putExtra(this.activity.EXTRAS_GROUP_OWNER_PORT,
                        pkg.port)
                serviceIntent.putExtra(this.activity.SyncSendMessage, pkg.msg)
                this.activity.startService(serviceIntent)
            }
        }

        // 100m秒おき
        this.activity.jghandlerSend.postDelayed(this, 100L)
    }
}
