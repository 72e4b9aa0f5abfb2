/*
 * Shows PickerDialog for the edit screen and turns its two choices into EditInvoicePickerAction
 * runs, with the camera path gated on permissionGranted.
 */
package app.listeners2

import android.Manifest
import android.view.View
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import dialogs.PickerDialog

/**
 * The edit screen's product image: the camera (EditInvoicePickerAction 1, after the camera
 * permission through EditInvoiceResultCallback 0) or the gallery (EditInvoicePickerAction 0).
 */
class PickImageClickListener(val activity: EditInvoiceActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        PickerDialog(activity, kind).show(onCameraRequested = {
            val capture = EditInvoicePickerAction(activity, 1)
            if (activity.permissionGranted) {
                capture.invoke()
            } else {
                // Both pendingAction and permissionCallback are set before the launch, so
                // EditInvoiceResultCallback kind 0 can run this capture once the permission is
                // granted.
                activity.pendingAction = capture
                activity.permissionCallback = EditInvoiceResultCallback(activity, 0)
                activity.cameraLauncher.launch(Manifest.permission.CAMERA)
            }
        }, onGalleryRequested = { EditInvoicePickerAction(activity, 0).invoke() })
    }
}
