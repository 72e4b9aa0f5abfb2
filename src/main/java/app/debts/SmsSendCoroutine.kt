package app.debts

import android.Manifest
import android.content.pm.PackageManager
import android.telephony.SmsManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixsalia.app.R
import com.ixsalia.app.ui.debts.DebtorPaymentActivity

/**
 * Sends [message] to [phone] as an SMS from the default SMS subscription, in as many parts as it
 * needs. Without the SEND_SMS permission it is asked for, and the message goes on the next press.
 */
class SmsSendCoroutine(val phone: String, val message: String, val activity: DebtorPaymentActivity) {
    fun run() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.SEND_SMS), 0)
            return
        }
        val sms = SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())
        sms.sendMultipartTextMessage(phone, null, sms.divideMessage(message), null, null)
        Toast.makeText(activity, activity.getString(R.string.message_sent), Toast.LENGTH_SHORT).show()
    }
}
