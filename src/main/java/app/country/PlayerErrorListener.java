/*
 * Frees a MediaPlayer after a playback error and clears SoundHelper's mediaPlayer field, so
 * SoundHelper.release will not touch it again.
 */
package app.country;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final MediaPlayer player;
    public final SoundHelper soundHelper;

    public PlayerErrorListener(MediaPlayer mediaPlayer, SoundHelper soundHelper) {
        this.player = mediaPlayer;
        this.soundHelper = soundHelper;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.player.release();
        this.soundHelper.mediaPlayer = null;
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
