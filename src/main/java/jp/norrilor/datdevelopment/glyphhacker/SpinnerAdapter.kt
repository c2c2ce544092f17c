package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Adapter of the portal level spinner in the mods overlay. resource is a row layout whose root is
 * a TextView (layout_row_level); it serves both the closed spinner and its drop-down list.
 */
class SpinnerAdapter(context: Context, resource: Int, items: Array<String>) :
        ArrayAdapter<String>(context, resource, items)
