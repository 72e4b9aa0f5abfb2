/*
 * Restarts the barcode camera when a dialog closes, for an edit-invoice owner (kind 0) or a sales
 * fragment owner (any other kind).
 */
package app.listeners2;

import android.content.DialogInterface;

import app.country.BarcodeScannerHelper;

import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity;
import com.ixsalia.app.ui.sales.SalesFragment;

public final class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
  public final int kind;
  public final Object owner;

  public RefreshOnDismissListener(Object owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    switch (kind) {
      case 0:
        EditInvoiceActivity editInvoiceActivity = (EditInvoiceActivity) owner;
        // The camera restarts only when scan mode is on and a helper exists; a null helper leaves
        // it stopped.
        if (editInvoiceActivity.getScanMode()) {
          BarcodeScannerHelper activityScanner = editInvoiceActivity.getBarcodeHelper();
          if (activityScanner != null) activityScanner.startCamera();
        }
        return;
      default:
        SalesFragment salesFragment = (SalesFragment) owner;
        // Applies the same rule to the sales fragment, using its scannerActive flag and
        // barcodeScanner field.
        if (salesFragment.scannerActive) {
          BarcodeScannerHelper fragmentScanner = salesFragment.barcodeScanner;
          if (fragmentScanner != null) fragmentScanner.startCamera();
        }
        return;
    }
  }
}
