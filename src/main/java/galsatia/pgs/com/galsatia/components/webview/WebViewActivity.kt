/*
 * Shows a URL in a WebView that is built in code and fills the screen. start packs the URL and
 * title into the intent, and onCreate reads them back.
 */
package galsatia.pgs.com.galsatia.components.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import galsatia.pgs.com.galsatia.components.base.inject.BaseActivity

/** Shows a web page under its title. */
class WebViewActivity : BaseActivity() {

    /**
     * super.onCreate runs first, so the injected fields and itineraryId are set before this screen
     * builds its view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(TITLE_KEY)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(URL_KEY))
    }

    companion object {
        private const val URL_KEY = "URL_KEY"
        private const val TITLE_KEY = "TITLE_KEY"

        fun start(context: Context, url: String, title: String?) {
            context.startActivity(Intent(context, WebViewActivity::class.java)
                    .putExtra(URL_KEY, url)
                    .putExtra(TITLE_KEY, title))
        }
    }
}
