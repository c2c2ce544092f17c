/*
 * Describes what a view tree shows now, as an indented outline of its visible views and as a PNG
 * picture; both read the current layout, so they belong after the views are measured and drawn.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream

/** Text and picture of what a screen shows (the picture needs @GraphicsMode(NATIVE)). */
object ScreenDump {
    fun text(v: View, depth: Int = 0, out: StringBuilder = StringBuilder()): String {
        // A view that isn't VISIBLE hides its whole subtree, so nothing below it is printed.
        if (v.visibility != View.VISIBLE) return out.toString()
        val id = if (v.id != View.NO_ID) try { " #" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val txt = if (v is TextView && v.text.isNotEmpty()) " \"${v.text}\"" else ""
        out.append("  ".repeat(depth)).append(v.javaClass.simpleName).append(id).append(txt)
            .append(" [${v.left},${v.top} ${v.width}x${v.height}]\n")
        if (v is ViewGroup) for (i in 0 until v.childCount) text(v.getChildAt(i), depth + 1, out)
        return out.toString()
    }

    fun png(v: View, file: File): File {
        // A width or height of 0, as for a view not yet laid out, makes createBitmap throw.
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        v.draw(Canvas(bmp))
        file.absoluteFile.parentFile!!.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
