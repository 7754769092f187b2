/*
 * Supplies one full-width image per PDF page to a RecyclerView, in one of two modes. With a
 * renderer, each bind opens the page and renders it at pageWidth. The bitmap is recycled when its
 * view is recycled, so only bound pages hold bitmaps. With a ready list of bitmaps, the adapter
 * only displays them and never recycles them, because the same list entries are shown again on
 * later binds.
 */
package com.bridezo.pcapandroid.core.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.pdf.PdfRenderer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultRecyclerViewAdapter

class PdfBitmapAdapter(private val renderer: PdfRenderer?, private val pageWidth: Int) : DefaultRecyclerViewAdapter() {
    class PdfBitmapViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(bitmap: Bitmap?) {
            (itemView as ImageView).setImageBitmap(bitmap)
        }
    }

    var isStaticMode = false
    lateinit var bitmapList: List<Bitmap>

    /**
     * The only path that sets bitmapList and static mode; with the primary constructor, static
     * mode stays false, so bitmapList is never read.
     */
    constructor(bitmapList: List<Bitmap>, pageWidth: Int) :this(null, pageWidth) {
        this.bitmapList = bitmapList
        this.isStaticMode = true
    }

    /**
     * In renderer mode, a null renderer gives zero items.
     */
    override fun getItemCount() = if (isStaticMode) bitmapList.count() else renderer?.pageCount ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isStaticMode) {
            (holder as PdfBitmapViewHolder ).bind(bitmapList[position])
            return
        }
        (holder as PdfBitmapViewHolder ).bind(renderer?.openPage(position)?.renderAndClose(pageWidth))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PdfBitmapViewHolder(ImageView(parent.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // With wrap-content height, adjustViewBounds lets each image's height follow its
            // bitmap's aspect ratio at full width.
            adjustViewBounds = true
        })
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (isStaticMode) {
            return
        }
        ((holder as PdfBitmapViewHolder).itemView as ImageView).drawable?.let { drawable ->
            (drawable as BitmapDrawable).bitmap?.recycle()
        }
    }
}
