/*
 * Shows either a downloaded PDF or one decoded asset image in a vertically scrolling
 * ZoomableRecyclerView that fills the view. loadFromUrl copies the stream into a cache file on a
 * background thread and posts showPdf back to the view's thread. showPdf opens a PdfRenderer on
 * that file and hands it to PdfBitmapAdapter with a target page width. The view holds at most one
 * renderer at a time: closeRenderer detaches the adapter and closes the renderer, both before a
 * new PDF is shown and when the view leaves the window.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import java.io.File
import java.net.URL

/**
 * Shows a document page by page in a zoomable list: a PDF fetched from a URL (kept in the cache
 * under its title) or a bundled image asset.
 */
class PCPdfBitmapView(context: Context) : LinearLayout(context) {
    private val pagesView = ZoomableRecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    private var renderer: PdfRenderer? = null

    init {
        addView(pagesView)
    }

    /**
     * Downloads off the main thread, then renders; a failed download leaves the view empty.
     */
    fun loadFromUrl(url: String?, title: String?) {
        if (url.isNullOrEmpty()) return
        // The file name comes from the title, so two loads with the same title overwrite one cache
        // file; a null title gives "document.pdf".
        val file = File(context.cacheDir, "${title ?: "document"}.pdf")
        Thread {
            val loaded = try {
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                true
            } catch (e: Exception) {
                false
            }
            // The renderer and adapter are touched only on the view's thread through post; a
            // failed copy posts nothing, so whatever the list showed before stays.
            if (loaded) post { showPdf(file) }
        }.start()
    }

    fun loadFromAssets(assetName: String?) {
        if (assetName.isNullOrEmpty()) return
        val bitmap = context.assets.open(assetName).use { BitmapFactory.decodeStream(it) } ?: return
        pagesView.adapter = PdfBitmapAdapter(listOf(bitmap), pageWidth())
    }

    private fun showPdf(file: File) {
        // The adapter is cleared before the old renderer is closed, so the list lets go of the old
        // renderer before it is shut.
        closeRenderer()
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val pdfRenderer = try {
            PdfRenderer(descriptor)
        } catch (e: Exception) {
            // No renderer took ownership of the descriptor, so it is closed here; the list stays
            // empty because closeRenderer already cleared the adapter.
            descriptor.close()
            return
        }
        renderer = pdfRenderer
        pagesView.adapter = PdfBitmapAdapter(pdfRenderer, pageWidth())
    }

    /**
     * Before the first layout the width is 0, so the screen width is used instead, for example
     * 1080 px on a 1080-pixel-wide display.
     */
    private fun pageWidth(): Int = if (width > 0) width else resources.displayMetrics.widthPixels

    private fun closeRenderer() {
        pagesView.adapter = null
        renderer?.close()
        renderer = null
    }

    override fun onDetachedFromWindow() {
        closeRenderer()
        super.onDetachedFromWindow()
    }
}
