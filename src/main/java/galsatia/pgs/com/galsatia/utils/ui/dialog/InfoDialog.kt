/*
 * Shows a one-button alert on the given activity and calls the listener only when that button is
 * pressed, not when the dialog is dismissed another way. Nothing is kept between show calls.
 */
package galsatia.pgs.com.galsatia.utils.ui.dialog

import android.app.Activity
import android.app.AlertDialog

/** A message with a title and one button. */
class InfoDialog {

    fun show(title: String, message: String, buttonText: String, listener: OnButtonClickListener, activity: Activity) {
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText) { _, _ -> listener.onButtonClick() }
                .show()
    }

    interface OnButtonClickListener {
        fun onButtonClick()
    }

    companion object {
        fun newInstance() = InfoDialog()
    }
}
