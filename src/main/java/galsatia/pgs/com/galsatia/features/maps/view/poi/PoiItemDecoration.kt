package galsatia.pgs.com.galsatia.features.maps.view.poi

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import com.appex.vivid.R

import kotlin.math.floor

/**
 * Spreads the bottom bar elements evenly across the screen width by giving
 * each element equal horizontal padding on both sides.
 */
class PoiItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val wm = parent.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        // Uses the full display width rather than the RecyclerView's own width.
        val width = metrics.widthPixels
        val count = parent.adapter?.itemCount ?: 0
        val elementWidth = parent.context.resources
                .getDimension(R.dimen.maps_poi_bottom_bar_element_width)
        val allElementsWidth = elementWidth * count

        // e.g. width 1080, element 200, 7 items: 5 fit, 80 px spare, 16 each, 8 per side.
        if (allElementsWidth >= width) {
            // Only the elements that fully fit on screen share the leftover space
            val elementsAmount = floor(width.toDouble() / elementWidth)
            val freeSpace = width - (elementsAmount * elementWidth)
            // Halved so that left plus right padding equals one element's share.
            outRect.right = (freeSpace / elementsAmount).toInt() / 2
            outRect.left = outRect.right
        } else {
            // e.g. 4 items of 200 on 1080: 280 spare, 70 per item, 35 per side.
            val freeSpace = (width.toFloat() - (elementWidth * count)) / count
            outRect.right = freeSpace.toInt() / 2
            outRect.left = outRect.right
        }
    }
}
