/*
 * Reads the stored Google user on the IO dispatcher, then shows its photo in the activity's avatar
 * view through Glide, or hides the view when there is no usable URL. LoadUserAvatarCoroutine wraps
 * loadUserAvatar as a suspend block that takes a CoroutineScope.
 */
package app.ui

import android.view.View
import com.bumptech.glide.Glide
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.GoogleUser
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadUserAvatar(activity: MainActivity, app: IxsaLiaApp) {
    // withContext hands back to the caller's dispatcher, so the view writes below run there, which
    // must be the main thread for Android views.
    val user = withContext(Dispatchers.IO) { loadGoogleUser(app) } as GoogleUser?
    val url = user?.photoUrl
    // A null user, a null photo URL and a blank URL all take the GONE branch.
    if (!url.isNullOrBlank()) {
        activity.binding.avatar.visibility = View.VISIBLE
        Glide.with(activity)
            .load(url)
            .placeholder(R.drawable.ic_avatar_placeholder)
            .into(activity.binding.avatar)
    } else {
        activity.binding.avatar.visibility = View.GONE
    }
}

class LoadUserAvatarCoroutine(
    private val completion: Continuation<*>?,
    private val app: IxsaLiaApp,
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    /**
     * Ignores the scope and only calls loadUserAvatar.
     */
    override suspend fun invoke(scope: CoroutineScope) = loadUserAvatar(activity, app)
}
