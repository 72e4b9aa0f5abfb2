/*
 * Plays short UI sounds through three players: a cart sample in a two-stream SoundPool, a
 * ToneGenerator created on first use, and a MediaPlayer slot that its listeners clear. The
 * constructor starts loading cart_sound in the background. CartSoundLoadListener then sets
 * cartSoundLoaded, and playCartSound stays silent until it does. release sets released first, so
 * later getToneGenerator and playCartSound calls return at once; it then frees each player and
 * nulls its field.
 */
package app.country;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class SoundHelper {
    private static final String TAG = "SoundHelper";
    /**
     * Sample id returned by SoundPool.load. It stays 0 when the raw resource is absent.
     */
    public int cartSoundId;
    public boolean cartSoundLoaded;
    public final Context context;
    public final Handler mainHandler;
    public MediaPlayer mediaPlayer;
    /**
     * Set only by release and never cleared here, so a released helper stays silent for good.
     */
    public boolean released;
    public SoundPool soundPool;
    public ToneGenerator toneGenerator;
    /**
     * Records a failed ToneGenerator construction, so later calls return null without trying
     * again.
     */
    public boolean toneFailed;

    public SoundHelper(Context context) {
        this.context = context;
        // Bound to the main looper. release removes every callback and message posted to it.
        this.mainHandler = new Handler(Looper.getMainLooper());
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        SoundPool pool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(audioAttributes).build();
        pool.setOnLoadCompleteListener(new CartSoundLoadListener(this));
        // Looked up by name at run time. The result is 0 when res/raw has no cart_sound, and then
        // no load is started.
        int soundResId = context.getResources().getIdentifier("cart_sound", "raw", context.getPackageName());
        if (soundResId != 0) {
            // The load listener was registered above, before this call, so it is already in place
            // when the load completes.
            this.cartSoundId = pool.load(context, soundResId, 1);
        } else {
            Log.w(TAG, "cart_sound.ogg not found in res/raw — cart beep will be silent");
        }
        this.soundPool = pool;
    }

    public final ToneGenerator getToneGenerator() {
        if (this.released || this.toneFailed) {
            return null;
        }
        ToneGenerator existing = this.toneGenerator;
        if (existing != null) return existing;
        try {
            // Notification stream at volume 80 on ToneGenerator's 0 to 100 scale.
            ToneGenerator fresh = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            this.toneGenerator = fresh;
            return fresh;
        } catch (Throwable th) {
            android.util.Log.e(TAG, "Failed to initialize ToneGenerator (common on emulator)", th);
            this.toneFailed = true;
            return null;
        }
    }

    public final void playCartSound() {
        if (this.released) return;
        if (!this.cartSoundLoaded) {
            Log.d(TAG, "Cart sound not yet loaded, skipping playback");
            return;
        }
        try {
            SoundPool soundPool = this.soundPool;
            if (soundPool != null) {
                // Left and right volume 0.8, priority 1, loop count 0 (play once), normal rate
                // 1.0.
                soundPool.play(this.cartSoundId, 0.8f, 0.8f, 1, 0, 1.0f);
            }
        } catch (Throwable th) {
            android.util.Log.e(TAG, "Failed to play cart sound", th);
        }
    }

    public final void release() {
        this.released = true;
        try {
            // Pending posts on the main handler are cleared before the players are freed.
            this.mainHandler.removeCallbacksAndMessages(null);
            SoundPool soundPool = this.soundPool;
            if (soundPool != null) {
                soundPool.release();
            }
            this.soundPool = null;
            this.cartSoundLoaded = false;
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            this.mediaPlayer = null;
            ToneGenerator toneGenerator = this.toneGenerator;
            if (toneGenerator != null) {
                toneGenerator.release();
            }
            this.toneGenerator = null;
        } catch (Exception e) {
            Log.e(TAG, "Error releasing sound resources", e);
        }
    }
}
