/*
 * Backs a drawer list of map POI icons and keeps one selection flag per icon in enabledList, a
 * list parallel to poiIcons. Row taps arrive through onItemClick, the All and Clear buttons
 * through onClick, and restored selections through selectPois. Each of these paths updates the
 * flags, reports to PoiIconListener and then refreshes the rows. getView reads the flags to paint
 * a white background on selected rows, and getSelectedPoiIds turns the flags back into asset ids.
 */
package galsatia.pgs.com.galsatia.features.maps.view.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.appex.vivid.R
import galsatia.pgs.com.galsatia.features.maps.model.MapAsset
import galsatia.pgs.com.galsatia.utils.logging.AppLogger

/**
 * Maps POI Icons list adapter
 */

class MapPoiIconAdapter(
    private val context: Context,
    private val poiIcons: ArrayList<MapAsset>,
    private val adapterListener: PoiIconListener
) : BaseAdapter(), View.OnClickListener, AdapterView.OnItemClickListener {

    // The enabled list holds the icons visibility state
    private val enabledList = ArrayList<Boolean>()

    /**
     * Every icon starts unselected, and the flag list is sized only once here, so enabledList[i]
     * pairs with poiIcons[i] only while poiIcons keeps its size.
     */
    init {
        for (poi in poiIcons) enabledList.add(false)
    }

    /**
     * With the ViewHolder pattern, set all the values on the holders
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val iconViewHolder: IconViewHolder

        // A recycled row already carries its IconViewHolder in its tag, so the findViewById
        // lookups run only when a row is inflated for the first time.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_drawer_poi_list_element, parent, false)

            iconViewHolder = IconViewHolder()
            iconViewHolder.content = view.findViewById(R.id.poi_content)
            iconViewHolder.label = view.findViewById(R.id.poi_text)
            iconViewHolder.image = view.findViewById(R.id.poi_image)

            view.tag = iconViewHolder
        } else {
            view = convertView
            iconViewHolder = convertView.tag as IconViewHolder
        }

        iconViewHolder.label!!.text = poiIcons[position].label
        // The icon bitmap is decoded from its file path on every bind, including rebinds of
        // recycled rows.
        val bm = BitmapFactory.decodeFile(poiIcons[position].iconPath)
        iconViewHolder.image!!.setImageBitmap(bm)

        // A white background marks a selected row.
        if (enabledList[position]) iconViewHolder.content!!.setBackgroundColor(Color.WHITE)
        else iconViewHolder.content!!.setBackgroundColor(Color.TRANSPARENT)

        return view
    }

    /**
     * Invert List state on item click
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
        // i is the clicked row position. The flag is flipped before the listener call, so the
        // listener gets the new state. A row with a null label still flips locally, but it is only
        // logged and not reported.
        val checked = !enabledList[i]
        enabledList[i] = checked

        val label = poiIcons[i].label
        if (label == null) {
            AppLogger.log("PoiIcon error: ${poiIcons[i]}")
            AppLogger.logException(Exception("PoiIcon label was null."))
        } else {
            adapterListener.onPoiToggled(label, checked)
        }

        notifyDataSetChanged()
    }

    /**
     * Set all labels to enabled on "All" button clicked and Remove them on "Clear" button clicked
     */
    override fun onClick(view: View) {
        // Clicks from views with any other id are ignored.
        when (view.id) {
            R.id.all_button -> selectAll()
            R.id.clear_button -> clearAll()
        }
    }

    /**
     * Only onSelectAll is called here, not onPoiToggled for each icon, so the listener has to
     * apply the bulk change itself.
     */
    private fun selectAll() {
          for (i in enabledList.indices) enabledList[i] = true

        adapterListener.onSelectAll()
        notifyDataSetChanged()
    }

    /**
     * Marks the icons whose asset id appears in poiIds and never unmarks the others. Each id is
     * compared against every icon, so a duplicate id reports the same icon twice. Icons with a
     * null or empty label are skipped, and the view refreshes only when at least one icon was
     * marked.
     */
    fun selectPois(poiIds: ArrayList<Int>) {
        if (poiIds.isEmpty()) return

        var isAnyChecked = false

        for (id in poiIds) {
            for (i in poiIcons.indices) {
                if (id == poiIcons[i].id) {
                    val label = poiIcons[i].label
                    if (label.isNullOrEmpty()) {
                        AppLogger.log("PoiIcon error: ${poiIcons[i]}")
                        AppLogger.logException(Exception("PoiIcon label was null."))
                        continue
                    }

                    enabledList[i] = true
                    adapterListener.onPoiToggled(label, true)
                    isAnyChecked = true
                }
            }
        }

        if (isAnyChecked) {
            notifyDataSetChanged()
        }
    }

    /**
     * Returns ids in list order: flags [true, false, true] give the ids of icons 0 and 2. A
     * selected icon with a null id is logged and left out.
     */
    fun getSelectedPoiIds(): ArrayList<Int> {
        val ids = ArrayList<Int>()
        for ((i, selected) in enabledList.withIndex()) {
            if (selected) {
                val id = poiIcons[i].id
                if (id == null) {
                    AppLogger.log("PoiIcon error: ${poiIcons[i]}")
                    AppLogger.logException(Exception("PoiIcon id was null."))
                    continue
                }

                ids.add(id)
            }
        }

        return ids
    }

    /**
     * Like selectAll, this reports only through onClearAll, not through onPoiToggled.
     */
    private fun clearAll() {
        for (i in enabledList.indices) enabledList[i] = false

        adapterListener.onClearAll()
        notifyDataSetChanged()
    }


    override fun getItem(i: Int): Any {
        return poiIcons[i]
    }

    /**
     * The row position doubles as the item id.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getCount(): Int {
        return poiIcons.size
    }

    // Pattern ViewHolder
    private class IconViewHolder {
        var label: TextView? = null
        var image: ImageView? = null
        var content: RelativeLayout? = null
    }

    interface PoiIconListener {
        fun  onSelectAll()
        fun onClearAll()
        fun onPoiToggled(label: String, checked: Boolean)
    }

}
