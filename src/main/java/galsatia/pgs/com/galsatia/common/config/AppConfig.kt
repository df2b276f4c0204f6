package galsatia.pgs.com.galsatia.common.config

import android.content.Context
import android.os.Build
import com.appex.vivid.BuildConfig
import com.appex.vivid.R

class AppConfig {

    companion object {

        /**
         * User-Agent of every request: app name, version and Android release.
         */
        fun getUserAgent(context: Context): String =
            "${context.getString(R.string.app_name)}/${BuildConfig.VERSION_NAME} (Android ${Build.VERSION.RELEASE})"
    }
}
