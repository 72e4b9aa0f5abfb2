/*
 * Shows one product image full screen in a dialog, loaded from a local path or a drive reference
 * read from the fragment arguments. Tapping the image or its background closes the dialog, and it
 * closes at once when both references are missing or blank.
 */
package app.products.actions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ixsalia.app.R
import com.ixsalia.app.databinding.FragmentProductImageBinding
import app.images.ImageLoader

/**
 * Full-screen modal Fragment that displays a product image in a dialog.
 * Works for both local files and drive references.
 */
class ProductImageFragment : DialogFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is null outside that
     * span.
     */
    private var binding: FragmentProductImageBinding? = null

    /**
     * These are the argument keys read in onViewCreated. requireArguments throws if the fragment
     * was created without arguments.
     */
    companion object {
        private const val ARG_LOCAL_PATH = "local_image_path"
        private const val ARG_DRIVE_REFERENCE = "drive_reference"
        private const val ARG_PRODUCT_NAME = "product_name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_IxsaLia_FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_product_image, container, false).also {
            binding = FragmentProductImageBinding.bind(it)
        }
    }

    /**
     * The dialog window is resized in onResume, after it exists, so that it fills the screen.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val localPath = requireArguments().getString(ARG_LOCAL_PATH)
        val driveRef = requireArguments().getString(ARG_DRIVE_REFERENCE)
        
        // If no image is available, dismiss immediately
        if (localPath.isNullOrBlank() && driveRef.isNullOrBlank()) {
            dismiss()
            return
        }

        // A missing name becomes empty, which the content description below treats the same as a
        // blank name.
        val productName = requireArguments().getString(ARG_PRODUCT_NAME) ?: ""

        // Set dismiss listeners
        binding!!.let { b ->
            b.root.setOnClickListener { dismiss() }
            b.image.setOnClickListener { dismiss() }
            
            // Set accessibility content description
            b.image.contentDescription = if (productName.isBlank()) {
                getString(R.string.product_image_viewer)
            } else {
                productName
            }
            
            // Load the image using the ImageLoader
            ImageLoader.load(b.image, localPath, driveRef)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here stops the fragment from holding on to destroyed views while it
        // stays alive.
        binding = null
    }
}
