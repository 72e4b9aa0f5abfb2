/*
 * Each show call stops any session in progress, creates a fresh recogniser, starts listening, and
 * then opens the dialog. Results, errors, the dialog's cancel button and cancelling the dialog all
 * end in stop. stop tears down the recogniser and the dialog and reports false to onListening
 * once.
 */
package dialogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R

/**
 * Voice input: Android's speech recogniser behind a "Listening…" dialog. [show] (or [start]) hands
 * the recognised text to onText and tells onListening true when listening starts and false when it
 * ends; [maxResults] is the number of results asked for.
 */
class ProgressDialogHelper(private val context: Context, private val maxResults: Int) {
    private var recognizer: SpeechRecognizer? = null
    private var dialog: AlertDialog? = null
    private var onListening: ((Any?) -> Any?)? = null

    val isRunning: Boolean get() = recognizer != null
    val isShowing: Boolean get() = dialog?.isShowing == true

    fun show(onText: (Any?) -> Any?, onListening: (Any?) -> Any?) {
        // Stopping before onListening is replaced sends the earlier session's false to its own
        // callback, not to the new one.
        stop()
        this.onListening = onListening
        val speech = SpeechRecognizer.createSpeechRecognizer(context)
        recognizer = speech
        speech.setRecognitionListener(object : RecognitionListener {
            override fun onResults(results: Bundle?) {
                val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
                // stop runs before onText, so onListening hears false before the text arrives;
                // only the first recognised result is used.
                stop()
                if (text.isNullOrBlank()) failed() else onText(text)
            }
            override fun onError(error: Int) {
                // Every error code, including no speech matched, ends the session with the failure
                // toast.
                stop()
                failed()
            }
            override fun onReadyForSpeech(params: Bundle?) {}
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}
            override fun onPartialResults(partialResults: Bundle?) {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
        })
        speech.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults)
        )
        dialog = MaterialAlertDialogBuilder(context)
            .setMessage(R.string.voice_listening)
            .setNegativeButton(R.string.cancel) { _, _ -> stop() }
            .setOnCancelListener { stop() }
            .show()
        onListening(true)
    }

    fun start(onText: (Any?) -> Any?, onListening: (Any?) -> Any?) = show(onText, onListening)

    /** Ends listening and closes the dialog; onListening hears false. */
    fun stop() {
        // A null recogniser means no session is running, so repeated stop or dismiss calls do
        // nothing and onListening hears false once per session.
        val speech = recognizer ?: return
        // Cleared before destroy and dismiss, so any callback that re-enters stop returns early.
        recognizer = null
        speech.destroy()
        dialog?.dismiss()
        dialog = null
        onListening?.invoke(false)
    }

    fun dismiss() = stop()

    private fun failed() {
        Toast.makeText(context, R.string.voice_search_failed, Toast.LENGTH_SHORT).show()
    }
}
