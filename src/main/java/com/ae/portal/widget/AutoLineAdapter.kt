/*
 * Shows route entries in an AdapterView, one text row per entry with its number, its speed and a
 * quality label. The constructor picks the entry with the lowest usable speed once. getView then
 * checks each row against that entry, against currentUrl and against isShowLineInfo to choose the
 * labels, the colour and whether the URL is appended.
 */
package com.ae.portal.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ae.portal.R
import com.ae.portal.datamodel.AutoLineData

class AutoLineAdapter(
    private val context: Context,
    private var dataList: List<AutoLineData>,
    private val currentUrl: String,
) : BaseAdapter() {

    private val bestAutoLine: AutoLineData?
    var isShowLineInfo: Boolean = false

    init {
        // Entries with speed -1 or lower are dropped and the lowest remaining speed wins, with the
        // earlier entry kept on a tie. With no such entries this is null; speeds 120, 80 and -1
        // pick the 80 entry.
        bestAutoLine = dataList.filter { it.speed > -1 }.reduceOrNull { acc, autoLine ->
            when {
                acc.speed <= autoLine.speed -> acc
                else -> autoLine
            }
        }
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)

        // A new row is inflated on every call and convertView is ignored, which is why the
        // ViewHolder lint is suppressed.
        val tv = inflater.inflate(android.R.layout.simple_list_item_1, null, false) as TextView

        if (position < dataList.size) {
            val url = dataList[position].url
            val speed = dataList[position].speed
            // displayName must parse as an integer, since toInt throws otherwise.
            tv.text = context.getString(
                R.string.route_profile,
                dataList[position].displayName.toInt(),
                speed.toString()
            )
            tv.setTextColor(Color.DKGRAY)
            tv.append(" ")
            when {
                // Order matters here: the poor label wins over the best label, so best only shows
                // for speeds 0 to 999. With speeds 80, 120 and 1500, the rows read best, good and
                // poor.
                speed >= 1000 || speed < 0 ->
                    tv.append(context.getString(R.string.route_poor))
                bestAutoLine?.url.contentEquals(url) ->
                    tv.append(context.getString(R.string.route_best))
                speed < 1000 ->
                    tv.append(context.getString(R.string.route_good))
            }
            // An empty currentUrl marks no row as current; a matching row turns blue and gets the
            // current label.
            if (!TextUtils.isEmpty(currentUrl)) {
                if (url == currentUrl) {
                    tv.setTextColor(Color.BLUE)
                    tv.append(" ")
                    tv.append(context.getString(R.string.route_current))
                }
            }
            if (isShowLineInfo) {
                tv.append("\n")
                tv.append(url.replace("https://", "").trimIndent())
            }
        }

        return tv
    }

    override fun getItem(position: Int): AutoLineData {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return dataList.size
    }
}
