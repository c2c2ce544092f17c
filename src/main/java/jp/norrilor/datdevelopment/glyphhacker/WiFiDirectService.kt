/*
 * Sends one text message over TCP to a peer whose host and port arrive as intent extras, with each
 * intent handled on the IntentService worker thread. A successful write sets the application's
 * send state to state1. A failed connect or write queues host, port and message in the
 * application's resend buffer instead. The application object must be a GlyphDataManager.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.app.IntentService
import android.content.Intent

import java.io.IOException
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket

class WiFiDirectService : IntentService {
    private val SyncSendMessage = "ssmessage"
    /**
     * Connect timeout in milliseconds, passed to Socket.connect.
     */
    private val SOCKET_TIMEOUT = 3000


    /**
     * onHandleIntent ignores intents with any other action.
     */
    private val ACTION_SEND_MESSAGE = "jp.norrilor.datdevelopment.glyphhacker.SEND_MESSAGE"
    private val EXTRAS_GROUP_OWNER_ADDRESS = "go_host"
    private val EXTRAS_GROUP_OWNER_PORT = "go_port"

    constructor(name: String) : super(name)
    constructor() : super("WiFiDirectService")

    override fun onHandleIntent(intent: Intent?) {
        var host: String?
        var message: String?
        var port: Int
        var socket: Socket

        // A null intent throws here rather than being skipped.
        if (ACTION_SEND_MESSAGE == intent!!.action) {
            val wfmng = application as GlyphDataManager
            host = intent.extras!!.getString(EXTRAS_GROUP_OWNER_ADDRESS)
            port = intent.extras!!.getInt(EXTRAS_GROUP_OWNER_PORT)
            message = intent.extras!!.getString(SyncSendMessage)

            socket = Socket()
            try {
                // Binding to null lets the system pick an ephemeral local port and address.
                socket.bind(null)
                socket.connect(InetSocketAddress(host, port), SOCKET_TIMEOUT)
                val stream = socket.getOutputStream()

                // A failed write goes to the resend queue, as a failed connect does
                if (!putString(message, stream)) throw IOException("write failed")

                // Socket 処理完了
                wfmng.setSendState(GlyphDataManager.SendState.state1)

            } catch (e: IOException) {

                // ソケットエラー メッセージを再送信用バッファへ
                wfmng.SendEnque(GlyphDataManager.SendDataPkg(host!!,port,message!!))
            } finally {
                // After a successful write the socket is usually already closed, because closing a
                // socket's output stream closes the socket.
                if (socket.isConnected) {
                    try {
                        socket.close()
                    } catch (e: IOException) {
                        // Give up
                        e.printStackTrace()
                    }
                }
            }

        }
    }
    /**
     * Returns whether the write succeeded.
     */
    private fun putString(moji: String?, out: OutputStream): Boolean
    {
        // A null message throws a NullPointerException here, which the IOException handlers do not
        // catch.
        try {
            // The whole message is written, whatever its length; the reader reads to the end.
            val mojib = moji!!.toByteArray(Charsets.UTF_8)
            out.write(mojib, 0, mojib.size)
            out.close()
            return true
        } catch (e: IOException) {
            return false
        }

    }
}
