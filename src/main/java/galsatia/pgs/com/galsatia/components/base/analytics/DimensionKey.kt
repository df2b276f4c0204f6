package galsatia.pgs.com.galsatia.components.base.analytics

/**
 * Custom dimensions of the analytics hits, with their dimension numbers.
 */
enum class DimensionKey(private val index: Int) {
    OPERATOR_CODE(1),
    PHASE(2);

    fun index() = index
}
