package app.ui

import android.content.Intent
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.ui.settings.LanguageSelectionActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** First start, no language saved yet: the language list, then device setup (MainCallback 2). */
class StartupCoroutine(
    private val completion: Continuation<*>?,
    private val app: IxsaLiaApp,
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.deviceSetupLauncher.launch(Intent(app, LanguageSelectionActivity::class.java))
    }
}
