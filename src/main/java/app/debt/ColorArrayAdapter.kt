/*
 * Fills a dropdown-style list where each label sits next to a small rounded swatch painted from
 * the color string at the same index in colors. Row views are reused when the list offers one. The
 * item count follows labels, and because the colors lookup sits inside the try, a position past
 * the end of colors also gets the gray fallback.
 */
package app.debt

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.ixsalia.app.R

class ColorArrayAdapter(
    context: Context,
    val labels: Array<String?>,
    val colors: Array<String?>
) : ArrayAdapter<String?>(context, R.layout.item_color_picker, labels) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // A new row is inflated only when no recycled view is offered.
        if (convertView == null) {
            convertView =
                LayoutInflater.from(getContext()).inflate(R.layout.item_color_picker, parent, false)
        }
        val preview: View = convertView.findViewById<View>(R.id.preview_color)
        (convertView.findViewById<View?>(R.id.item_color_name) as TextView).setText(
            this.labels.get(
                position
            )
        )
        try {
            val parseColor = Color.parseColor(this.colors.get(position))
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setShape(GradientDrawable.RECTANGLE)
            gradientDrawable.setColor(parseColor)
            // The radius is given in pixels, not dp.
            gradientDrawable.setCornerRadius(8.0f)
            preview.setBackground(gradientDrawable)
        } catch (th: Exception) {
            // Unparseable color: fall back to gray
            preview.setBackgroundColor(Color.GRAY)
        }
        return convertView
    }
}
