package com.ixsalia.app.ui.invoice

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.OutputStream

/**
 * Stand-in for Android's PDF renderer, which the Robolectric host lacks (PdfDocument's natives
 * return 0 there, so each page fails with "document is closed"). A page gets a canvas over a
 * bitmap of its size; writeTo writes a PDF of blank pages of those sizes.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<PdfDocument.PageInfo>()

    @Implementation
    protected fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        val canvas = Canvas(Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888))
        val page = PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
        page.isAccessible = true
        pages += pageInfo
        return page.newInstance(canvas, pageInfo)
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {}

    @Implementation
    protected fun close() {}

    @Implementation
    protected fun writeTo(out: OutputStream) {
        val text = buildString {
            append("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n")
            append("2 0 obj << /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${it + 3} 0 R" }}] /Count ${pages.size} >> endobj\n")
            pages.forEachIndexed { i, p ->
                append("${i + 3} 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 ${p.pageWidth} ${p.pageHeight}] >> endobj\n")
            }
            append("trailer << /Root 1 0 R >>\n%%EOF\n")
        }
        out.write(text.toByteArray(Charsets.US_ASCII))
    }
}
