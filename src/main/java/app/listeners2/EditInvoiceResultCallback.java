/*
 * Handles two activity results for an edit-invoice screen. Kind 0 is a camera permission answer
 * that runs the stored pending action when granted. Any other kind is a capture result that either
 * processes the captured image in a coroutine or deletes its unused temporary file.
 */
package app.listeners2;

import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.ixsalia.app.R;
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity;

import kotlin.text.StringsKt;

import java.io.File;

public final class EditInvoiceResultCallback implements androidx.activity.result.ActivityResultCallback<Boolean> {
  public final int kind;
  public final EditInvoiceActivity activity;

  public EditInvoiceResultCallback(EditInvoiceActivity editInvoiceActivity, int kind) {
    this.kind = kind;
    this.activity = editInvoiceActivity;
  }

  @Override
  public final void onActivityResult(Boolean result) {
    EditInvoiceActivity editInvoiceActivity = this.activity;
    int kind = this.kind;
    Boolean bool = (Boolean) result;
    switch (kind) {
      case 0:
        if (bool.booleanValue()) {
          // pendingAction is read but not cleared here, so a later grant runs the same action
          // again if it is still set.
          kotlin.jvm.functions.Function0<kotlin.Unit> action = editInvoiceActivity.pendingAction;
          if (action != null) {
            action.invoke();
          }
        } else {
          Toast.makeText(editInvoiceActivity, editInvoiceActivity.getString(R.string.invoice_permission_camera_denied), Toast.LENGTH_SHORT).show();
        }
        return;
      default:
        Uri uri = editInvoiceActivity.captureUri;
        String str = editInvoiceActivity.captureFilePath;
        // The stored uri and path are cleared before branching, so each capture is handled once
        // and a later result cannot reuse them.
        editInvoiceActivity.captureUri = null;
        editInvoiceActivity.captureFilePath = null;
        // Processing needs both a successful capture and a non-blank path. A failed capture with a
        // path falls through to deletion, and a missing or blank path does nothing.
        if (bool.booleanValue() && str != null && !StringsKt.isBlank(str)) {
          kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(editInvoiceActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new CapturedImageContinuation(editInvoiceActivity, uri, str).invoke(continuation));
          break;
        } else if (str != null && !StringsKt.isBlank(str)) {
          // The capture was not used, so its temporary file is removed.
          try {
            new File(str).delete();
          } catch (Throwable th) {
            // A throw from deletion is dropped instead of escaping onActivityResult.
            kotlin.ResultKt.createFailure(th);
          }
        }
        break;
    }
  }
}
