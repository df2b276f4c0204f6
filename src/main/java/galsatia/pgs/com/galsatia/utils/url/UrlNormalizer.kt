package galsatia.pgs.com.galsatia.utils.url

import android.content.Context
import java.io.File

class UrlNormalizer {
    companion object {
        /**
         * The URL without its query string and fragment, which change between two downloads of
         * the same file; null stays null.
         */
        @JvmStatic
        fun normalize(url: String?): String? {
            return url?.substringBefore('#')?.substringBefore('?')
        }

        /**
         * Where the icon of a POI category is stored, e.g. files/icons/12.png.
         */
        fun localIconPath(context: Context, name: String): String {
            return File(context.filesDir, "icons/$name.png").path
        }
    }
}
