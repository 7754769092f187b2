package app.helpers

import androidx.appcompat.widget.AppCompatTextView

/**
 * The Kotlin extension forms in which some screens call the helpers of this package.
 */
fun Int.identity(): Int = ResourceIds.identity(this)

fun Int.resolveStringRes(): Int = TextFormatter.resolveStringRes(this)

/** The string named this + name, or null when there is none. */
fun String.getAppStringByName(name: String) = TextFormatter.getAppStringByName(this, name)

fun AppCompatTextView.styleBodyAccent() = TextStyles.styleBodyAccent(this)

fun AppCompatTextView.styleSubtitleAccent() = TextStyles.styleSubtitleAccent(this)

fun AppCompatTextView.styleSecondaryCaption() = TextStyles.styleSecondaryCaption(this)
