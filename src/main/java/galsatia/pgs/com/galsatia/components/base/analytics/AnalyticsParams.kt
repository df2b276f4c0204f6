package galsatia.pgs.com.galsatia.components.base.analytics

import android.content.Context
import com.google.android.gms.analytics.HitBuilders
import galsatia.pgs.com.galsatia.model.Itinerary

object AnalyticsParams {

    private const val UNKNOWN = "Unknown"

    /** The trip phase now: before, during or after the itinerary's dates. */
    fun phaseOf(itinerary: Itinerary): String {
        val start = itinerary.startTime ?: return UNKNOWN
        val end = itinerary.endTime ?: return UNKNOWN
        val now = System.currentTimeMillis()
        return when {
            now < start -> "Before"
            now > end -> "After"
            else -> "During"
        }
    }

    /**
     * An event hit: category and action from string resources, the label text and value when
     * given, and the itinerary's dimensions ("Unknown" without one).
     */
    fun buildEvent(context: Context, category: Int, label: Int, labelFormatParam: String?, value: Long?, itinerary: Itinerary?): Map<String, String> {
        val builder = HitBuilders.EventBuilder()
            .setCategory(context.getString(category))
            .setAction(context.getString(label))
            .setCustomDimension(DimensionKey.OPERATOR_CODE.index(), itinerary?.operatorCode ?: UNKNOWN)
            .setCustomDimension(DimensionKey.PHASE.index(), itinerary?.let { phaseOf(it) } ?: UNKNOWN)
        labelFormatParam?.let { builder.setLabel(it) }
        value?.let { builder.setValue(it) }
        return builder.build()
    }
}
