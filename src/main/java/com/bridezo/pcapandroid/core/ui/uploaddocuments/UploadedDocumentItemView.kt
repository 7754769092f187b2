/*
 * Builds one document row in code: a rounded image preview on the left and, beside it, a column
 * with a single-line title above a size caption. The three child views are created once as fields,
 * so bind can refill them from an UploadedDocument each time the row is reused. The companion
 * constants are dp values, converted to pixels through ViewUtils2 wherever they are applied.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel

import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadedDocument
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

import app.core.ViewUtils2

import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.getViewDoubleUnit

class UploadedDocumentItemView(context: Context) : LinearLayout(context) {

    companion object {
        const val IMAGE_SIZE: Int = 48
        const val IMAGE_BORDER_SIZE = 1
        const val IMAGE_CORNER_RADIUS = 8f
    }

    private val fileSizeView = DefaultTextView(context)
        .apply {
            TextStyles.styleCaptionOrBody(this)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    /**
     * A 48dp square. Its 1dp padding leaves a ring through which the wrapper's rounded,
     * secondary-colour background shows as a border, with both shapes using the same 8dp corner
     * radius.
     */
    private val imagePreviewView = ShapeableImageView(context)
        .apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewUtils2.dpToPxInt(context, IMAGE_SIZE),
                ViewUtils2.dpToPxInt(context, IMAGE_SIZE)
            )
            ViewUtils2.dpToPxInt(context, IMAGE_BORDER_SIZE).let {
                setPadding(it, it, it, it)
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
            shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(ViewUtils2.dpToPx(context, IMAGE_CORNER_RADIUS))
                .build()
        }
    private val fileTitleView: DefaultTextView = DefaultTextView(
        context
    ).apply {
        TextStyles.styleSecondaryCaption(this)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            // This call resolves to the text view rather than the layout params. It adds bottom
            // padding of one spacing unit, separating the title from the size line.
            setPadding(0, 0, 0, Dimens.getSpacing(context))
        }
        // Long names stay on a single line and end in an ellipsis.
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
    }

    init {
        setBackgroundColor(ThemeColors.getSubtleTint())
        orientation = HORIZONTAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        )
        // Applies one double unit of padding on every side of the whole row.
        getViewDoubleUnit().run { setPadding(this, this, this, this) }

        // Add layout for file information elements (name and size)
        LinearLayout(context).apply {
            orientation = VERTICAL
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                // Keeps the text column away from the image.
                leftMargin = getViewDoubleUnit()
            }

            addView(fileTitleView)
            addView(fileSizeView)
        }.let { fileNameSizeContainer ->
            // Layer image preview element in its own border layout
            LinearLayout(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                background = GradientDrawable().apply {
                    setColor(ColorPalette.getSecondaryColor())
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = ViewUtils2.dpToPx(context, IMAGE_CORNER_RADIUS)
                }

                addView(imagePreviewView)
            }.let { container ->
                addView(container)
            }
            // The column is built first but added after the image wrapper, so in this horizontal
            // row the text sits to the right of the image.
            addView(fileNameSizeContainer)
        }
    }

    /**
     * All three child views are overwritten, so a recycled row keeps nothing from its previous
     * document.
     */
    fun bind(document: UploadedDocument) {
        fileTitleView.text = document.name
        fileSizeView.text = document.size
        imagePreviewView.setImageURI(document.uri)
    }
}
