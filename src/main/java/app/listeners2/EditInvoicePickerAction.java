/*
 * Runs one of two actions on an edit-invoice screen when invoked. Kind 0 opens its picker. Any
 * other kind starts a camera capture into a fresh file whose uri and path are stored on the
 * activity for EditInvoiceResultCallback to read.
 */
package app.listeners2;

import android.net.Uri;

import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity;

import app.country.CaptureOutput;

import kotlin.Unit;

import app.capture.CaptureFiles;

public final class EditInvoicePickerAction implements kotlin.jvm.functions.Function0<Unit> {
  public final int kind;
  public final EditInvoiceActivity activity;

  public EditInvoicePickerAction(EditInvoiceActivity editInvoiceActivity, int kind) {
    this.kind = kind;
    this.activity = editInvoiceActivity;
  }

  @Override
  public final Unit invoke() {
    Unit unit = Unit.INSTANCE;
    EditInvoiceActivity editInvoiceActivity = this.activity;
    switch (kind) {
      case 0:
        editInvoiceActivity.openPicker();
        return unit;
      default:
        // Replaces any previous capture target before launching a new capture.
        CaptureFiles.clearCapture(editInvoiceActivity.captureFilePath);
        CaptureOutput output = CaptureFiles.createCapture(editInvoiceActivity);
        Uri uri = output.uri;
        // Both values are stored before launching, because the capture result handler reads and
        // clears them when the result arrives.
        editInvoiceActivity.captureUri = uri;
        String str = output.tempFilePath;
        editInvoiceActivity.captureFilePath = str;
        editInvoiceActivity.captureLauncher.launch(uri);
        return unit;
    }
  }
}
