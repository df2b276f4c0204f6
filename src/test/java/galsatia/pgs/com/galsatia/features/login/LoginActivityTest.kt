/*
 * Checks that the app's launcher intent opens LoginActivity, and that the login screen hides views
 * whose strings are empty and applies the flavor's typefaces. Robolectric's setup drives the
 * activity to its resumed state before any view is read through the local text helper.
 */
package galsatia.pgs.com.galsatia.features.login

import android.view.View
import android.widget.TextView
import com.appex.vivid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Test
    fun launcherShowsStyledLoginScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launchIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launch intent comes from the manifest's launcher entry, so this fails if another
        // activity becomes the launcher.
        assertEquals(LoginActivity::class.java.name, launchIntent.component!!.className)

        // The activity is built with the same intent the launcher would use.
        val activity = Robolectric.buildActivity(LoginActivity::class.java, launchIntent).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id)

        // Empty strings hide their views, the others show.
        assertEquals(View.VISIBLE, text(R.id.login_welcome_below_logo_text_view).visibility)
        assertEquals(View.VISIBLE, text(R.id.login_fields_header_text).visibility)
        assertEquals(View.GONE, text(R.id.login_description_second_text_view).visibility)
        assertEquals(View.GONE, text(R.id.login_text_above_submit_text_view).visibility)

        // vivid: gotham on the welcome text, futura on both descriptions.
        val futura = text(R.id.login_description_first_text_view).typeface
        assertNotNull(futura)
        // assertSame compares identity, so both descriptions must share one Typeface object, not
        // merely equal ones.
        assertSame(futura, text(R.id.login_description_second_text_view).typeface)
        assertNotSame(futura, text(R.id.login_welcome_below_logo_text_view).typeface)
    }
}
