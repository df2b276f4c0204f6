package galsatia.pgs.com.galsatia.utils.ui

import android.text.Html

object TextFormatter {

    /** The text with its HTML markup (e.g. footer links) turned into styled text. */
    @Suppress("DEPRECATION")
    fun format(text: String): CharSequence = Html.fromHtml(text)
}
