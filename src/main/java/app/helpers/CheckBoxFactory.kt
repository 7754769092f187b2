/*
 * Builds PCCheckBox widgets for Kotlin and Java callers, and can restyle any plain CheckBox with
 * the checkmark drawable. Every creator ends in the same PCCheckBox constructor call, which takes
 * the initial checked state, an optional label and an optional change listener. The small-label
 * variant then shrinks the secondary label. The remaining creators only fill in defaults.
 */
package app.helpers

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import app.resources2.DrawableIds
import com.bridezo.pcapandroid.core.ui.widget.PCCheckBox
import com.bridezo.pcapandroid.core.ui.widget.PCCompoundButton

object CheckBoxFactory {
    @JvmStatic
    @JvmOverloads
    fun createCheckBox(context: Context, text: String? = null, defaultValue: Boolean = false, listener: CompoundButton.OnCheckedChangeListener? = null): PCCompoundButton {
        val checkBox = PCCheckBox(context, defaultValue, text, listener)
        return checkBox
    }

    @JvmStatic
    @JvmOverloads
    fun createSmallLabelCheckBox(context: Context, text: String? = null, defaultValue: Boolean = false, listener: CompoundButton.OnCheckedChangeListener? = null): PCCompoundButton {
        // Built the same way as createCheckBox, and then given the small secondary label style.
        val checkBox = PCCheckBox(context, defaultValue, text, listener)
        checkBox.setSmallSecondaryLabel()
        return checkBox
    }

    /**
     * Replaces the button drawable of the CheckBox it is given, so it also works on boxes that
     * were not built here.
     */
    @JvmStatic
    fun applyCheckmarkStyle(checkBox: CheckBox) {
        checkBox.setButtonDrawable(DrawableIds.checkmark_selector)
    }

    @JvmStatic
    @JvmOverloads
    fun createDefaultCheckBox(context: Context): PCCompoundButton {
        return createCheckBox(context)
    }

    @JvmStatic
    fun createCheckBoxWithLabel(context: Context, text: String?, defaultValue: Boolean): PCCompoundButton {
        return createCheckBox(context, text, defaultValue)
    }

    @JvmStatic
    fun createDefaultSmallLabelCheckBox(context: Context): PCCompoundButton {
        return createSmallLabelCheckBox(context)
    }
}
