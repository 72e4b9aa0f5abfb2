/*
 * Behaves as one of two actions, chosen by the branch given at construction. Branches 0 and 2 cast
 * the value to String. Every other branch, negative ones included, casts it to Boolean. A value of
 * the wrong type throws ClassCastException. The result is always Unit.
 */
package app.products.actions

import com.ixsalia.app.R
import com.ixsalia.app.databinding.ProductFormBinding

// Branches 0 and 2 put recognized text into the name field; the others switch the start icon of its layout.
class NameVoiceInputHandler(
    private val binding: ProductFormBinding,
    private val branch: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (branch) {
            0 -> { val text = value as String
                binding.nameInput.setText(text)
                // This puts the cursor after the recognized text. For example, "milk" places the
                // selection at 4.
                binding.nameInput.setSelection(text.length)
            }
            1 -> {
                val success = value as Boolean
                // True shows the active microphone icon, and false restores the idle one.
                binding.nameLayout.setStartIconDrawable(
                    if (success) R.drawable.ic_mic_active else R.drawable.ic_mic
                )
            }
            2 -> {
                val text = value as String
                binding.nameInput.setText(text)
                binding.nameInput.setSelection(text.length)
            }
            else -> {
                val success = value as Boolean
                binding.nameLayout.setStartIconDrawable(
                    if (success) R.drawable.ic_mic_active else R.drawable.ic_mic
                )
            }
        }
    }

}
