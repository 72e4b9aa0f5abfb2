/*
 * Frees a MediaPlayer when playback finishes and clears SoundHelper's mediaPlayer field. A later
 * SoundHelper.release then finds null and does not free the same player again.
 */
package app.country;

import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MediaPlayer player;
    public final SoundHelper soundHelper;

    public PlayerCompletionListener(MediaPlayer player, SoundHelper soundHelper) {
        this.player = player;
        this.soundHelper = soundHelper;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.player.release();
        this.soundHelper.mediaPlayer = null;
    }
}
