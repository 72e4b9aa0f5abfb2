/*
 * Shows one invoice as a full activity built on LocaleActivity. It reads the reference from the
 * launching intent and wires three buttons to InvoiceButtonClickListener with indexes 0 to 2. When
 * the reference is non-empty, it starts InvoiceContentLoader in a coroutine. The activity passes
 * itself to the listener and the loader, which can reach its public fields and binding. sharePdf
 * sends a PDF through the app's FileProvider to an app the user picks.
 */
package com.ixsalia.app.ui.invoice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.country.LocaleActivity
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.databinding.InvoiceViewBinding
import app.invoice.print.InvoiceButtonClickListener
import app.invoice.print.InvoiceContentLoader
import java.io.File
import kotlinx.coroutines.launch

class InvoiceViewActivity : LocaleActivity() {
    lateinit var binding: InvoiceViewBinding
    var invoiceRef: String = ""
    var storeName: String = ""

    var pdfFile: String? = null
    var lineItems: List<Any> = emptyList()
    var customerName: String? = ""
    var currency: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent, then set as the whole content view.
        binding = InvoiceViewBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        
        // A missing extra becomes an empty reference, so no loader starts.
        invoiceRef = intent.getStringExtra("invoiceRef") ?: ""
        
        binding.firstButton.setOnClickListener(InvoiceButtonClickListener(this, 0))
        binding.secondButton.setOnClickListener(InvoiceButtonClickListener(this, 1))
        binding.thirdButton.setOnClickListener(InvoiceButtonClickListener(this, 2))
        
        if (invoiceRef.isNotEmpty()) {
            val app = application as IxsaLiaApp
            val loader = InvoiceContentLoader(app, this, invoiceRef)
            // Runs in the activity's lifecycleScope, so it is cancelled when the activity is
            // destroyed.
            lifecycleScope.launch(block = loader)
        }
    }

    fun sharePdf(file: File) {
        val uri: Uri = FileProvider.getUriForFile(this,
            "${packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.invoice)} #$invoiceRef")
            // Grants the receiving app read access to the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_invoice)))
    }
}
