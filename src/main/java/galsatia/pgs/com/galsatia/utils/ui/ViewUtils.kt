/*
 * Removes a global layout listener from a view's tree observer. A view counts as visible only when
 * it is VISIBLE, not INVISIBLE or GONE.
 */
package galsatia.pgs.com.galsatia.utils.ui

import android.view.View
import android.view.ViewTreeObserver

object ViewUtils {

    fun removeGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}

fun isViewVisible(view: View) = view.visibility == View.VISIBLE
