/*
 * Shows one invoice in a fragment. The reference comes from the fragment arguments, and the three
 * buttons are wired to InvoiceClickListener with indexes 0 to 2. When the reference is non-empty,
 * InvoiceHeaderLoader is launched as a coroutine with the app, this fragment and the reference.
 * The fragment passes itself to the listeners and the loader, so they can reach its public fields
 * and binding. sharePdf hands a PDF file to another app through the app's FileProvider.
 */
package com.ixsalia.app.ui.invoice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.databinding.InvoiceViewBinding
import com.ixsalia.app.data.db.entity.SaleItem
import app.invoice.print.InvoiceClickListener
import app.invoice.print.InvoiceHeaderLoader
import java.io.File
import kotlinx.coroutines.launch

class InvoiceFragment : Fragment() {
    var _binding: InvoiceViewBinding? = null
    /**
     * Null before onCreateView and after onDestroyView, which nulls the backing field.
     */
    val binding: InvoiceViewBinding? get() = _binding
    var invoiceRef: String = ""
    var storeName: String = ""

    var pdfFile: String? = null
    var lineItems: List<SaleItem> = emptyList()

    var customerName: String? = ""
    var currency: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = InvoiceViewBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing bundle or a missing key both give an empty reference, which skips loading
        // below.
        invoiceRef = arguments?.getString("invoiceRef", "") ?: ""

        // The binding is non-null here because onCreateView set it just before; each button gets
        // its own index, 0 to 2.
        _binding!!.firstButton.setOnClickListener(InvoiceClickListener(this, 0))
        _binding!!.secondButton.setOnClickListener(InvoiceClickListener(this, 1))
        _binding!!.thirdButton.setOnClickListener(InvoiceClickListener(this, 2))

        if (invoiceRef.isNotEmpty()) {
            val app = requireActivity().application as IxsaLiaApp
            // Runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
            // destroyed, not when only its view is.
            lifecycleScope.launch(block = InvoiceHeaderLoader(app, this, invoiceRef))
        }
    }

    override fun onDestroyView() { super.onDestroyView(); _binding = null }

    fun sharePdf(file: File) {
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for the provider with this authority.
        val uri: Uri = FileProvider.getUriForFile(requireContext(),
            "${requireContext().packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            // With reference 1042 the subject is the invoice string followed by " #1042".
            putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.invoice)} #$invoiceRef")
            // Lets the app the user picks read the content URI without needing storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_invoice)))
    }
}
