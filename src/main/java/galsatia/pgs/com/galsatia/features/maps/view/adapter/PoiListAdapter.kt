/*
 * Feeds a RecyclerView of map layer toggles, built in this order: an optional show-all-labels
 * item, an optional satellite item, one item per labelled POI asset and, when there are enough
 * POIs, a show-all/clear item. All state lives in the PoiItem objects of poiList. Clicks flip
 * their checked flag, call PoiListener and notify the changed rows. Drawable ids double as item
 * kinds, so the click handler and the lookup helpers find the special items by comparing iconRes.
 * After a POI changes, updateToggleItem switches the last item between show-all and clear.
 */
package galsatia.pgs.com.galsatia.features.maps.view.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.support.annotation.DrawableRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.appex.vivid.R
import galsatia.pgs.com.galsatia.components.network.NetworkChecker
import galsatia.pgs.com.galsatia.features.maps.model.MapAsset
import galsatia.pgs.com.galsatia.utils.logging.AppLogger

class PoiListAdapter(
    private val context: Context,
    poiIcons: List<MapAsset>,
    private val showAllLabels: Boolean,
    showSatellite: Boolean,
    private val poiAdapterListener: PoiListener
) : RecyclerView.Adapter<PoiListAdapter.PoiViewHolder>() {

    /**
     * The item order here (labels, satellite, POIs, toggle) is what addSatelliteItem relies on to
     * put the satellite item back at index 0 or 1.
     */
    private val poiList = ArrayList<PoiItem>()
    /**
     * Held as one instance so that removeSatelliteItem can find it by reference and
     * addSatelliteItem can reinsert the same object with its checked state.
     */
    private val satelliteItem = PoiItem(context.getString(R.string.maps_satellite_icon_title), R.drawable.ic_maps_satellite)

    init {
        if (showAllLabels) {
            poiList.add(PoiItem(context.getString(R.string.maps_show_all_labels_icon_title), R.drawable.ic_maps_show_labels))
        }

        if (showSatellite) {
            poiList.add(satelliteItem)
        }

        // Assets without a label are logged and dropped, and loadedIcons counts only the kept
        // ones. With five assets of which one lacks a label, four are kept and the show-all item
        // is appended. With fewer than four kept, no toggle item exists and updateToggleItem
        // returns early.
        var loadedIcons = 0
        for (asset in poiIcons) {
            val label = asset.label
            if (label == null) {
                AppLogger.logException(Exception("PoiIcon with null label"))
                continue
            }

            loadedIcons++
            poiList.add(PoiItem(label, asset.iconPath, asset.id))
        }

        if (loadedIcons >= 4) {
            poiList.add(PoiItem(context.getString(R.string.maps_show_all_icon_title), R.drawable.ic_maps_show_all))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiViewHolder {
        return PoiViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_poi_list_element, parent, false))
    }

    override fun onBindViewHolder(holder: PoiViewHolder, position: Int) {
        val item = poiList[position]

        holder.label.text = item.title
        holder.checkIcon.visibility = if (item.checked) View.VISIBLE else View.GONE

        // POI icons are decoded from disk. A POI with no path gets its image cleared, so a
        // recycled holder does not show the previous icon. Special items take their image from
        // iconRes.
        if (item.fileIcon) {
            val path = item.iconPath
            if (path != null) {
                holder.image.setImageBitmap(BitmapFactory.decodeFile(path))
            } else {
                holder.image.setImageDrawable(null)
            }
        } else {
            val iconRes = item.iconRes
            if (iconRes != null) {
                holder.image.setImageResource(iconRes)
            }
        }

        // The handler captures this item but reads the holder's adapterPosition at click time,
        // because positions shift when the satellite item is removed or inserted.
        holder.rootView.setOnClickListener {
            val context = holder.rootView.context
            val position = holder.adapterPosition
            // iconRes identifies the kind of item. POI items have a null iconRes and fall through
            // to the else branch.
            when (item.iconRes) {
                R.drawable.ic_maps_satellite -> {
                    // Without a connection the satellite toggle is refused, and its state and the
                    // listener are left untouched.
                    if (!NetworkChecker.isOnline(context)) {
                        Toast.makeText(context, context.getString(R.string.maps_satellite_error_no_internet), Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }

                    item.checked = !item.checked
                    poiAdapterListener.onSatelliteToggled(item.checked)
                    notifyItemChanged(position)
                }

                R.drawable.ic_maps_show_labels -> {
                    item.checked = !item.checked
                    poiAdapterListener.onLabelsToggled(item.checked)
                    notifyItemChanged(position)
                }

                // Clearing unchecks and reports every POI, also unchecks the labels item, and then
                // turns this item back into show-all.
                R.drawable.ic_maps_clear -> {
                    for (i in poiList.indices) {
                        if (poiList[i].poiId != null) {
                            poiList[i].checked = false
                            poiAdapterListener.onPoiToggled(false, poiList[i].title)
                            notifyItemChanged(i)

                        } else {
                            val iconRes = poiList[i].iconRes
                            if (iconRes != null && iconRes == R.drawable.ic_maps_show_labels) {
                                poiList[i].checked = false
                                poiAdapterListener.onLabelsToggled(item.checked)
                                notifyItemChanged(i)
                            }

                        }
                    }

                    item.iconRes = R.drawable.ic_maps_show_all
                    item.title = context.getString(R.string.maps_show_all_icon_title)
                    notifyItemChanged(position)
                }

                // Checks every POI and reports each one by title, even if it was already checked,
                // then turns this item into clear.
                R.drawable.ic_maps_show_all -> {
                    for (i in poiList.indices) {
                        if (poiList[i].poiId != null) {
                            poiList[i].checked = true
                            poiAdapterListener.onPoiToggled(true, poiList[i].title)
                            notifyItemChanged(i)
                        }
                    }

                    item.iconRes = R.drawable.ic_maps_clear
                    item.title = context.getString(R.string.maps_clear_icon_title)
                    notifyItemChanged(position)
                }

                else -> {
                    // Toggling a single POI can change whether any POI is checked, so the
                    // show-all/clear item is re-evaluated.
                    item.checked = !item.checked
                    poiAdapterListener.onPoiToggled(item.checked, item.title)
                    notifyItemChanged(position)
                    updateToggleItem(context)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return poiList.size
    }

    class PoiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById(R.id.poi_list_item_root_view)
        val label: TextView = itemView.findViewById(R.id.poi_list_item_label)
        val image: ImageView = itemView.findViewById(R.id.poi_list_item_image)
        val checkIcon: ImageView = itemView.findViewById(R.id.poi_list_item_check)
    }

    /**
     * The resource constructor builds special items with no poiId. The path constructor builds POI
     * items with fileIcon set. The rest of the adapter tells POI items apart by poiId != null.
     */
    class PoiItem {
        var title: String
        var iconRes: Int?
        val iconPath: String?
        val poiId: Int?
        val fileIcon: Boolean
        var checked: Boolean = false

        constructor(title: String, iconRes: Int) {
            this.title = title
            this.iconRes = iconRes
            this.iconPath = null
            this.poiId = null
            this.fileIcon = false
        }

        constructor(title: String, iconPath: String?, poiId: Int?) {
            this.title = title
            this.iconRes = null
            this.iconPath = iconPath
            this.poiId = poiId
            this.fileIcon = true
        }
    }

    interface PoiListener {
        fun onSatelliteToggled(checked: Boolean)
        fun onPoiToggled(checked: Boolean, title: String)
        fun onLabelsToggled(checked: Boolean)
    }

    /**
     * Looks up the shared satelliteItem and does nothing when it is not in the list.
     */
    fun removeSatelliteItem() {
        val index = poiList.indexOf(satelliteItem)
        if (index > -1) {
            poiList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Index 1 keeps the labels item first when it exists; otherwise the satellite item goes to
     * index 0.
     */
    fun addSatelliteItem() {
        val satelliteIndex = if (showAllLabels) 1 else 0
        poiList.add(satelliteIndex, satelliteItem)
        notifyItemInserted(satelliteIndex)
    }

    /**
     * Only sets matching POIs to checked and reports each one; it never unchecks others. Several
     * rows may change, so a full refresh follows, and then the toggle item is updated.
     */
    fun selectPoiIds(context: Context, poiIds: ArrayList<Int>) {
        if (poiIds.isEmpty()) return

        var isAnyChecked = false
        for (id in poiIds) {
            for (i in poiList.indices) {
                if (id == poiList[i].poiId) {
                    poiList[i].checked = true
                    poiAdapterListener.onPoiToggled(true, poiList[i].title)
                    isAnyChecked = true
                }
            }
        }

        if (isAnyChecked) {
            notifyDataSetChanged()
            updateToggleItem(context)
        }
    }

    /**
     * Collects the ids of checked POI items in list order. Special items have no poiId and are
     * skipped.
     */
    fun getSelectedPoiIds(): ArrayList<Int> {
        val ids = ArrayList<Int>()
        for (item in poiList) {
            val poiId = item.poiId
            if (poiId != null && item.checked) {
                ids.add(poiId)
            }
        }

        return ids
    }

    fun isLabelsChecked(): Boolean {
        return isIconChecked(poiList, R.drawable.ic_maps_show_labels)
    }

    /**
     * Sets the labels item to checked, never unchecks it, and reports true. Without a labels item
     * nothing happens and the listener is not called.
     */
    fun toggleLabels() {
        checkIconItem(poiList, R.drawable.ic_maps_show_labels) {
            poiAdapterListener.onLabelsToggled(true)
        }
    }

    fun isSatelliteChecked(): Boolean {
        return isIconChecked(poiList, R.drawable.ic_maps_satellite)
    }

    fun toggleSatellite() {
        checkIconItem(poiList, R.drawable.ic_maps_satellite) {
            poiAdapterListener.onSatelliteToggled(true)
        }
    }

    /**
     * Matches the first item whose iconRes equals the given drawable. A missing item counts as
     * unchecked.
     */
    private fun isIconChecked(list: ArrayList<PoiItem>, @DrawableRes iconRes: Int): Boolean {
        val item = list.firstOrNull { it.iconRes == iconRes }
        return item?.checked ?: false
    }

    /**
     * block runs only when a matching item was found and marked checked.
     */
    private fun checkIconItem(list: ArrayList<PoiItem>, @DrawableRes iconRes: Int, block: () -> Unit) {
        val index = list.indexOfFirst { it.iconRes == iconRes }
        if (index >= 0) {
            list[index].checked = true
            notifyItemChanged(index)
            block.invoke()
        }
    }

    // Switches the show-all / clear item depending on whether any POI is checked
    private fun updateToggleItem(context: Context) {
        // Counts the checked POIs and finds the toggle item in one pass. toggleIndex stays -1 when
        // fewer than four POIs were loaded.
        var itemChecked = 0
        var toggleIndex = -1
        for (i in 0 until itemCount) {
            val item = poiList[i]
            if (item.poiId != null && item.checked) {
                itemChecked++
            }
            when (item.iconRes) {
                R.drawable.ic_maps_show_all,
                R.drawable.ic_maps_clear -> toggleIndex = i
            }
        }
        if (toggleIndex == -1) return

        // Any checked POI turns the toggle into clear; for example, one checked POI out of six
        // shows clear. Nothing is notified when the toggle already shows clear.
        if (itemChecked > 0) {
            if (poiList[toggleIndex].iconRes != R.drawable.ic_maps_clear) {
                poiList[toggleIndex].iconRes = R.drawable.ic_maps_clear
                poiList[toggleIndex].title = context.getString(R.string.maps_clear_icon_title)
                notifyItemChanged(toggleIndex)
            }
        }

        // With no POI checked, the toggle item gets the show-all icon and title and its row is
        // refreshed.
        if (itemChecked == 0) {
            if (poiList[toggleIndex].iconRes != R.drawable.ic_maps_show_labels) {
                poiList[toggleIndex].iconRes = R.drawable.ic_maps_show_all
                poiList[toggleIndex].title = context.getString(R.string.maps_show_all_icon_title)
                notifyItemChanged(toggleIndex)
            }
        }
    }

}
