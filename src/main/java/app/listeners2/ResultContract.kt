package app.listeners2

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The edit screen's result contracts by kind: 2 asks for a permission (input the permission's
 * name), 4 takes a picture into the given Uri; both answer whether it was granted or taken.
 */
class ResultContract(val kind: Int) : ActivityResultContract<Any, Boolean>() {
    private val permission = ActivityResultContracts.RequestPermission()
    private val picture = ActivityResultContracts.TakePicture()

    override fun createIntent(context: Context, input: Any): Intent =
        if (kind == 2) permission.createIntent(context, input as String) else picture.createIntent(context, input as Uri)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
        if (kind == 2) permission.parseResult(resultCode, intent) else picture.parseResult(resultCode, intent)
}
