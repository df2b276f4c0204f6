package galsatia.pgs.com.galsatia.features.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.appex.vivid.R
import galsatia.pgs.com.galsatia.utils.login.LoginStyler

/**
 * Launcher: the login screen in the built flavor's style. Logging in is not wired.
 */
class LoginActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = View.inflate(this, R.layout.activity_login, null)
        setContentView(rootView)
        LoginStyler.applyLoginStyle(rootView)
    }
}
