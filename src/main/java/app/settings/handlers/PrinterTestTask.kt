/*
 * Draws a five-line printer test receipt (store name, two rules, a status line and the local time)
 * into a bitmap as wide as the saved paper width. It sends the bitmap on the IO dispatcher to the
 * Bluetooth printer at the given address, then reports the outcome with a toast and resets the
 * test button. The class is also a suspend function of a CoroutineScope, so it can be passed
 * wherever such a lambda is expected.
 */
package app.settings.handlers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.widget.Toast
import app.country.BtPrinterManager
import app.country.PrintResult
import com.ixsalia.app.R
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class PrinterTestTask(
    private val fragment: SettingsFragment,
    private val context: Context,
    private val address: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; invoke simply runs the task.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val fragmentContext = fragment.requireContext()

        // The name is trimmed. If the settings, the name, or the trimmed result is null or blank,
        // the default store name string is used.
        val storeName = fragment.viewModel.settings.value?.storeName?.trim()
            ?.ifBlank { fragmentContext.getString(R.string.store_name_default) }
            ?: fragmentContext.getString(R.string.store_name_default)

        val widthPrefs = context.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE)
        // The width defaults to 384 px when none is saved. It sets both the bitmap width and the
        // centre x used by drawText.
        val paperWidth = widthPrefs.getInt("bt_paper_width", 384)

        val lines = listOf(
            storeName,
            "════════════════════",
            "Printer Test OK ✓",
            "════════════════════",
            SimpleDateFormat("yyyy/MM/dd  HH:mm:ss", Locale.getDefault()).format(Date())
        )
        val lineHeight = 40f
        // For the five lines this gives 5 × 40 + 60 = 260 px; adding a line to the list grows the
        // bitmap by 40 px.
        val height = (lines.size * lineHeight.toInt()) + 60
        val bitmap = Bitmap.createBitmap(paperWidth, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 28f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }
        // y is the text baseline. The five lines land at 60, 100, 140, 180 and 220, which leaves
        // 40 px below the last line within the 260 px height.
        var y = 20f + lineHeight
        lines.forEachIndexed { i, line ->
            paint.textSize = if (i == 0) 32f else 26f
            paint.typeface = when (i) {
                0 -> Typeface.DEFAULT_BOLD
                2 -> Typeface.DEFAULT_BOLD
                else -> Typeface.DEFAULT
            }
            canvas.drawText(line, paperWidth / 2f, y, paint)
            y += lineHeight
        }

        // Only the print call leaves the caller's dispatcher; the drawing above runs wherever run
        // was called.
        val result = withContext(Dispatchers.IO) {
            BtPrinterManager.printBitmap(context, address, bitmap)
        }

        // Across the suspension the fragment may have been detached or its view destroyed. In that
        // case no toast is shown and the button is left as it is.
        if (!fragment.isAdded || fragment.binding == null) return

        when (result) {
            is PrintResult.Success -> Toast.makeText(fragment.requireContext(), R.string.bt_printer_test_success, Toast.LENGTH_SHORT).show()
            is PrintResult.Error -> Toast.makeText(fragment.requireContext(), "${fragment.getString(R.string.bt_printer_test_error)}: ${result.message}", Toast.LENGTH_LONG).show()
        }
        // After either result, the button is re-enabled and its label restored.
        fragment.binding!!.btnBtPrinterTest.isEnabled = true
        fragment.binding!!.btnBtPrinterTest.text = fragment.getString(R.string.bt_printer_test)
    }
}
