package app.products.actions

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ixsalia.app.R
import com.ixsalia.app.databinding.FragmentBarcodeScannerBinding
import app.country.BarcodeScannerHelper

/**
 * Full-screen modal Fragment that houses the camera viewfinder and barcode scanner.
 * Dismisses itself immediately after delivering a barcode result.
 */
class BarcodeScannerFragment : DialogFragment() {

    private var binding: FragmentBarcodeScannerBinding? = null

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null outside that window.
     */
    var barcodeHelper: BarcodeScannerHelper? = null

    // ── Public API ────────────────────────────────────────────────────────────

    /** Called once with the first barcode value detected. Fragment dismisses itself. */
    var onBarcodeListener: ((String) -> Unit)? = null

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_IxsaLia_FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_barcode_scanner, container, false).also { 
            binding = FragmentBarcodeScannerBinding.bind(it) 
        }
    }

    private var savedOrientation: Int? = null

    override fun onResume() {
        super.onResume()
        // Force portrait while the scanner is open and record current orientation to restore later
        savedOrientation = savedOrientation ?: activity?.requestedOrientation
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        barcodeHelper?.startCamera()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.closeButton.setOnClickListener { dismiss() }

        // Stops scanning, then delivers the barcode, then dismisses. After onDestroyView clears
        // onBarcodeListener, late results reach no caller.
        val helper = BarcodeScannerHelper(requireContext(), binding!!.previewView, viewLifecycleOwner) { barcode ->
            barcodeHelper?.stopScanning()
            onBarcodeListener?.invoke(barcode)
            dismiss()
        }
        barcodeHelper = helper
    }

    /**
     * Scanning stops before super.onPause, while the view is still attached.
     */
    override fun onPause() {
        // Stop scanning while the dialog is not in the foreground.
        barcodeHelper?.stopScanning()
        super.onPause()
    }

    override fun onDestroyView() {
        // The orientation saved in onResume is restored here. If nothing was saved, the
        // orientation becomes UNSPECIFIED.
        super.onDestroyView()
        // Restore activity orientation lock
        activity?.requestedOrientation = savedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // Ensure clean teardown
        barcodeHelper?.stopScanning()
        // Teardown runs in order: stop analysis, close the provider, then shut down the executor,
        // before the references are dropped.
        barcodeHelper?.cameraProvider?.unbindAll()
        barcodeHelper?.analysisExecutor?.shutdown()
        barcodeHelper = null
        // Cleared so the fragment keeps no caller lambda once its view is gone.
        onBarcodeListener = null
        binding = null
    }

}
