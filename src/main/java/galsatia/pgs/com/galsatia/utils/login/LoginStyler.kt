/*
 * Styles the login screen according to the build flavor. It first hides or shows each optional
 * text view depending on whether its string resource is empty. Then exactly one flavor branch
 * applies fonts, formatted text, colours, padding or logo layout. Flavors with no branch get only
 * the visibility changes. The small helpers after it answer flavor, build-type and footer
 * questions from the same build constants and resources. The object holds no state, so call it
 * once the login layout has been inflated.
 */
package galsatia.pgs.com.galsatia.utils.login

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.appex.vivid.BuildConfig
import com.appex.vivid.R
import galsatia.pgs.com.galsatia.utils.logging.AppLogger
import galsatia.pgs.com.galsatia.utils.ui.TextFormatter

object LoginStyler {

    /**
     * Expects rootView to be the inflated login layout. Every view looked up below must exist in
     * it, because each is used without a null check.
     */
    fun applyLoginStyle(rootView: View) {

        val context = rootView.context
        val assets = context.assets
        val resources = context.resources

        val logo = rootView.findViewById<ImageView>(R.id.login_logo)
        val scrollView = rootView.findViewById<ScrollView>(R.id.login_scroll_view)
        val submitButton = rootView.findViewById<TextView>(R.id.login_submit_button)

        val userIdEditText = rootView.findViewById<EditText>(R.id.login_user_id_edit_text)
        val passwordEditText = rootView.findViewById<EditText>(R.id.login_password_edit_text)

        val headingTextView = rootView.findViewById<TextView>(R.id.login_fields_header_text)
        val footerTextView = rootView.findViewById<TextView>(R.id.login_footer_text_view)
        val welcomeBelowLogoTextView = rootView.findViewById<TextView>(R.id.login_welcome_below_logo_text_view)
        val descriptionFirstTextView = rootView.findViewById<TextView>(R.id.login_description_first_text_view)
        val descriptionSecondTextView = rootView.findViewById<TextView>(R.id.login_description_second_text_view)
        val aboveSubmitTextView = rootView.findViewById<TextView>(R.id.login_text_above_submit_text_view)

        // Each optional text view is shown only when its string resource has text, so a flavor can
        // drop a line by leaving the string empty. This runs before the flavor branch, which can
        // still override visibility.
        if (context.getString(R.string.login_welcome_text).isNullOrEmpty()) {
            welcomeBelowLogoTextView.visibility = View.GONE
        } else {
            welcomeBelowLogoTextView.visibility = View.VISIBLE
        }

        if (context.getString(R.string.login_description_text_first).isNullOrEmpty()) {
            descriptionFirstTextView.visibility = View.GONE
        } else {
            descriptionFirstTextView.visibility = View.VISIBLE
        }

        if (context.getString(R.string.login_description_text_second).isNullOrEmpty()) {
            descriptionSecondTextView.visibility = View.GONE
        } else {
            descriptionSecondTextView.visibility = View.VISIBLE
        }

        if (context.getString(R.string.login_header_text).isNullOrEmpty()) {
            headingTextView.visibility = View.GONE
        } else {
            headingTextView.visibility = View.VISIBLE
        }

        if (context.getString(R.string.login_above_submit_text).isNullOrEmpty()) {
            aboveSubmitTextView.visibility = View.GONE
        } else {
            aboveSubmitTextView.visibility = View.VISIBLE
        }

        // Compared against the flavor name baked into BuildConfig. A flavor missing from this list
        // keeps the layout's own fonts and text.
        when (BuildConfig.FLAVOR) {
            "action" -> {
                // This flavor signs in with the password field alone, so the user ID field is
                // removed. The password field's input type is reset to plain text.
                userIdEditText.visibility = View.GONE
                passwordEditText.inputType = InputType.TYPE_CLASS_TEXT
            }
            "audley" -> {
                // This view is looked up only here, so only this flavor's layout needs to supply a
                // usable image view for it.
                rootView.findViewById<ImageView>(R.id.login_logo_background_image).apply {
                    setImageResource(R.drawable.audley_logo_bg)
                    visibility = View.VISIBLE
                }
            }
            "abc" -> {
                // With a null typeface, Android falls back to the default family in bold. This
                // replaces any font the layout had set on these views.
                welcomeBelowLogoTextView.setTypeface(null, Typeface.BOLD)
                descriptionSecondTextView.setTypeface(null, Typeface.BOLD)
                headingTextView.setTypeface(null, Typeface.BOLD)
                // Text is set from the formatter only in branches like this one. Other flavors
                // show the layout's own text for these views.
                descriptionFirstTextView.text =
                        TextFormatter.format(context.getString(R.string.login_description_text_first))
                footerTextView.text = TextFormatter.format(context.getString(R.string.login_footer_text))
                // Clears all padding the layout gave this view.
                descriptionSecondTextView.setPadding(0, 0, 0, 0)
            }
            "imaginetravel" ->
                footerTextView.text = TextFormatter.format(context.getString(R.string.login_footer_text))

            "blacktomato" -> {
                footerTextView.text = TextFormatter.format(context.getString(R.string.login_footer_text))
                // Makes links inside the formatted footer white rather than the theme's link
                // colour.
                footerTextView.setLinkTextColor(ContextCompat.getColor(context, android.R.color.white))
            }

            "oliverstravels" -> {
                descriptionFirstTextView.text =
                        TextFormatter.format(context.getString(R.string.login_description_text_first))
                footerTextView.text = TextFormatter.format(context.getString(R.string.login_footer_text))
            }
            "nst" -> {
                welcomeBelowLogoTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.accent_color))
                // Adds horizontal padding so the coloured background extends past the text on both
                // sides.
                welcomeBelowLogoTextView.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.login_margin),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.login_margin),
                    0
                )
                descriptionFirstTextView.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.login_margin),
                    context.resources.getDimensionPixelSize(R.dimen.login_text_1_bottom_padding),
                    context.resources.getDimensionPixelSize(R.dimen.login_margin),
                    0
                )
                // Both fonts are created before any view is changed. If either asset fails to
                // load, none of the views in this branch get a new font.
                try {
                    val montserratRegular = Typeface.createFromAsset(assets, "fonts/Montserrat.otf")
                    val openSansRegular = Typeface.createFromAsset(assets, "fonts/OpenSans.ttf")
                    welcomeBelowLogoTextView.typeface = montserratRegular
                    // Must follow the assignment above, because it reads back the face just set
                    // and derives its bold style from it.
                    welcomeBelowLogoTextView.setTypeface(welcomeBelowLogoTextView.typeface, Typeface.BOLD)
                    descriptionFirstTextView.typeface = openSansRegular
                    descriptionSecondTextView.typeface = openSansRegular
                } catch (e: Exception) {
                    AppLogger.logError(e)
                }
            }
            "tots" -> {
                welcomeBelowLogoTextView.isAllCaps = true
                descriptionFirstTextView.isAllCaps = true
                headingTextView.isAllCaps = true
                // Only this line's text is formatted, while the other views here are just
                // upper-cased.
                aboveSubmitTextView.text = TextFormatter.format(context.getString(R.string.login_above_submit_text))
                submitButton.isAllCaps = true
            }
            "journeysbydesign" -> {
                // Loading the font can throw if the asset is missing. The error is logged and the
                // text assignments after the block still run.
                try {
                    val garamondBook = Typeface.createFromAsset(assets, "fonts/Garamond.otf")
                    descriptionFirstTextView.typeface = garamondBook
                    headingTextView.typeface = garamondBook
                    footerTextView.typeface = garamondBook
                } catch (e: Exception) {
                    AppLogger.logError(e)
                }
                headingTextView.text = TextFormatter.format(context.getString(R.string.login_header_text))
                footerTextView.text = TextFormatter.format(context.getString(R.string.login_footer_text))
            }
            "amankora" -> {
                try {
                    // This font comes from an asset folder other than the fonts folder used by
                    // most branches.
                    val catamaranRegular = Typeface.createFromAsset(assets, "html/fonts/Catamaran-Regular.ttf")
                    headingTextView.typeface = catamaranRegular
                    userIdEditText.typeface = catamaranRegular
                    passwordEditText.typeface = catamaranRegular
                    submitButton.typeface = catamaranRegular
                } catch (e: Exception) {
                    AppLogger.logError(e)
                }
            }
            "oroko" -> {
                try {
                    val gothamBook = Typeface.createFromAsset(assets, "html/fonts/Gotham-Book.otf")
                    welcomeBelowLogoTextView.typeface = gothamBook
                    descriptionFirstTextView.typeface = gothamBook
                    footerTextView.typeface = gothamBook
                    userIdEditText.typeface = gothamBook
                    passwordEditText.typeface = gothamBook
                    submitButton.typeface = gothamBook
                } catch (e: Exception) {
                    AppLogger.logError(e)
                }
            }
            "vivid" -> {
                // The second font is created inline before either font is assigned. If it fails to
                // load, none of the three views change, and no error is logged.
                try {
                    val futura = Typeface.createFromAsset(assets, "fonts/futura.otf")
                    welcomeBelowLogoTextView.typeface = Typeface.createFromAsset(assets, "fonts/gotham.ttf")
                    descriptionFirstTextView.typeface = futura
                    descriptionSecondTextView.typeface = futura
                } catch (e: Exception) {
                    // Views keep their default typefaces
                }
            }
            "lightfoot" -> {
                // The root shows a background colour around an 8dp inset, while the scroll view
                // carries the login background colour.
                rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.default_background))
                // Converts 8 dp to pixels and truncates. At density 2.0 this gives 16 px, and at
                // 1.33 it gives 10.64, which becomes 10.
                val padding8dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
                rootView.setPadding(padding8dp, padding8dp, padding8dp, padding8dp)
                scrollView.setBackgroundColor(ContextCompat.getColor(context, R.color.login_background))
                footerTextView.text = TextFormatter.format(context.getString(R.string.login_footer_text))
            }
            "scottdunn" -> {
                rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.default_background))
                val padding8dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
                rootView.setPadding(padding8dp, padding8dp, padding8dp, padding8dp)
                scrollView.setBackgroundColor(ContextCompat.getColor(context, R.color.login_background))
                // The default family in bold replaces any layout font on this view.
                descriptionFirstTextView.setTypeface(null, Typeface.BOLD)
                headingTextView.setTextColor(ContextCompat.getColor(context, R.color.accent_color))
            }
            "steppes" -> {
                // Same framing as the other inset branches, but the outer colour is the accent
                // colour.
                rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.accent_color))
                val padding8dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
                rootView.setPadding(padding8dp, padding8dp, padding8dp, padding8dp)
                scrollView.setBackgroundColor(ContextCompat.getColor(context, R.color.login_background))

                try {
                    // Up to six views share one font. If loading fails, none of them change and
                    // the failure is logged.
                    val brandonGrotesqueRegular = Typeface.createFromAsset(assets, "fonts/BrandonGrotesque-Regular.otf")
                    headingTextView.typeface = brandonGrotesqueRegular
                    welcomeBelowLogoTextView.typeface = brandonGrotesqueRegular
                    submitButton.typeface = brandonGrotesqueRegular
                    userIdEditText.typeface = brandonGrotesqueRegular
                    passwordEditText.typeface = brandonGrotesqueRegular
                    footerTextView.typeface = brandonGrotesqueRegular
                } catch (e: Exception) {
                    AppLogger.logError(e)
                }
            }
            "studylink" -> {
                try {
                    // If loading fails, the error is logged and no view in this branch is changed.
                    val openSansRegular = Typeface.createFromAsset(assets, "fonts/OpenSans.ttf")
                    headingTextView.typeface = openSansRegular
                    submitButton.typeface = openSansRegular
                    userIdEditText.typeface = openSansRegular
                    passwordEditText.typeface = openSansRegular
                    footerTextView.typeface = openSansRegular
                } catch (e: Exception) {
                    AppLogger.logError(e)
                }
            }
            "galsatia" -> {
                // Replaces the logo's layout params entirely, so the logo's parent has to be a
                // LinearLayout. The width comes from a dimension, truncated to whole pixels.
                val logoParams = LinearLayout.LayoutParams(
                    resources.getDimension(R.dimen.login_logo_width).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // The top margin is 128 dp on tablets and 64 dp otherwise. At density 3.0 that is
                // 384 px or 192 px.
                val topMargin = if (resources.getBoolean(R.bool.isTablet)) {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 128f, resources.displayMetrics).toInt()
                } else {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, resources.displayMetrics).toInt()
                }

                logoParams.setMargins(
                    resources.getDimension(R.dimen.login_logo_left_right_margin).toInt(),
                    topMargin,
                    resources.getDimension(R.dimen.login_logo_left_right_margin).toInt(),
                    resources.getDimension(R.dimen.login_logo_bottom_margin).toInt()
                )
                // Centres the logo horizontally within its LinearLayout parent.
                logoParams.gravity = Gravity.CENTER_HORIZONTAL
                logo.layoutParams = logoParams
            }
        }
    }

    /**
     * Performs the same check as isAudleyLoginTheme, but as a property.
     */
    val isAudleyTheme get() = isFlavor("audley")

    /**
     * True only when the build flavor string equals this name exactly.
     */
    fun isActionTheme() = isFlavor("action")

    /**
     * Two build types count as release builds. Any other build type returns false.
     */
    fun isReleaseBuild() = BuildConfig.BUILD_TYPE == "releaseLogs" || BuildConfig.BUILD_TYPE == "release"

    fun isAudleyLoginTheme() = isFlavor("audley")

    /**
     * Exact, case-sensitive comparison with the flavor compiled into BuildConfig.
     */
    private fun isFlavor(flavor: String) = BuildConfig.FLAVOR == flavor

    /**
     * True when the footer string resource is non-empty. This follows the same empty-means-absent
     * rule used for the optional text views above.
     */
    fun hasFooterText(context: Context) = !context.getString(R.string.login_footer_text).isNullOrEmpty()

}
