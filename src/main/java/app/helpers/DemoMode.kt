/*
 * Holds process-wide demo-mode state, plus helpers that block features, remap sample-data dates
 * and build the exit button. isDemoModeEnabled is a shared mutable flag read by blockIfDemoMode
 * and resolveDemoDate, and exitDemoMode clears it. Demo dates are re-anchored: each date's day
 * offset from a fixed sample start date is added to the start of cachedDataRange. As a result,
 * sample data appears inside the currently chosen range.
 */
package app.helpers

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bridezo.pcapandroid.R
import app.resources2.DimenIds
import app.resources7.StringResources
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so only the companion's members are ever used.
 */
class DemoMode private constructor() {

    companion object {
        var isDemoModeEnabled: Boolean = false
        /**
         * Defaults to a 90-day range. resolveDemoDate reads it on every call, so changing it moves
         * where demo dates land.
         */
        var cachedDataRange: DateRange = DateRange(DateRange.DateRangeType2.DAYS_90)
        /**
         * Parsed only once, on first use, by DemoStartDateLookup.
         */
        private val cachedDataStartDate by lazy(DemoStartDateLookup)

        @JvmStatic
        fun blockIfDemoMode(context: Context): Boolean {
            if (isDemoModeEnabled) {
                DialogHelper.showOkDialogRes(context, TextFormatter.resolveStringRes(StringResources.demo_mode_disabled_feature_alert), null)
            }
            return isDemoModeEnabled
        }

        /**
         * Example: a sample date 30 days after the fixed start date becomes the range start plus
         * 30 days. Outside demo mode the string is only parsed.
         */
        fun resolveDemoDate(dateString: String?): Date? {
            if (isDemoModeEnabled) {
                val dataDate = DateUtils2.parseIsoDate(dateString)
                val startDate = DateUtils2.getRangeStartDate(cachedDataRange)
                val timeDiff = daysBetween(cachedDataStartDate, dataDate!!)
                return shiftDate(startDate!!, timeDiff)
            } else {
                return DateUtils2.parseIsoDate(dateString)
            }
        }

        /**
         * A negative day count moves the date backward. The count is narrowed to Int before it is
         * added to the calendar.
         */
        fun shiftDate(date: Date, days: Long): Date {
            val calendar = DateUtils2.getCalendar(true)
            calendar.time = date
            calendar.add(Calendar.DATE, days.toInt())
            return calendar.time
        }

        fun showStaleDataAlert(context: Context) {
            DialogHelper.showOkDialogRes(context, TextFormatter.resolveStringRes(StringResources.demo_mode_stale_data_alert), null)
        }

        fun exitDemoMode(context: Context) {
            // Pending navigation is cleared before the flag is turned off.
            AppNavigationManager.getInstance().clearPendingNavigation()
            isDemoModeEnabled = false
        }

        /**
         * Returns a FrameLayout that wraps a full-size LinearLayout. The layout pins a round text
         * button to the bottom centre, and the click listener is attached to the button itself.
         */
        fun createExitDemoButton(context: Context, clickListener: View.OnClickListener): View {
            val frameLayout = FrameLayout(context)
            val linearLayout = LinearLayout(context)
            linearLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            linearLayout.gravity = Gravity.BOTTOM or Gravity.CENTER

            val button = DefaultTextView(context)
            button.setTextColor(Color.WHITE)
            button.setSmallTextSize()
            val buttonSize = context.resources.getDimensionPixelSize(DimenIds.exit_demo_button_size)
            val buttonBackground = PaintDrawable(context.resources.getColor(R.color.filter_button_text_color))
            // A corner radius of half the size, together with equal intrinsic width and height,
            // makes the background a circle.
            buttonBackground.setCornerRadius(context.resources.getDimensionPixelSize(DimenIds.exit_demo_button_size).toFloat() / 2)
            buttonBackground.intrinsicWidth = buttonSize
            buttonBackground.intrinsicHeight = buttonSize
            button.background = buttonBackground
            // Tint and elevation need API 21, so older devices get the plain background with no
            // shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                button.backgroundTintList = ColorStateList.valueOf(BrandingHelper.getLogoRes())
            }
            button.text = "Exit\nDemo"
            button.gravity = Gravity.CENTER
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                button.elevation = 8f
            }
            button.setOnClickListener(clickListener)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = Dimens.getMargin(context)
            lp.setMargins(margin, margin, margin, margin)
            linearLayout.addView(button, lp)
            frameLayout.addView(linearLayout)
            return frameLayout
        }

        /**
         * toDays truncates toward zero, so 47 hours counts as 1 day and a backward span gives a
         * negative count.
         */
        fun daysBetween(from: Date, to: Date): Long {
            val milliseconds = to.time - from.time
            return TimeUnit.MILLISECONDS.toDays(milliseconds)
        }

        /**
         * Serves as the lazy initializer for cachedDataStartDate.
         */
        private object DemoStartDateLookup : Function0<Date> {
            override fun invoke(): Date {
                return DateUtils2.parseIsoDate("2013-10-03")
            }
        }

    }
}
