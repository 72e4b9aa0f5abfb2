/*
 * Receives SoundPool load results for SoundHelper and sets its cartSoundLoaded flag when the cart
 * sample loads, which playCartSound waits for before playing.
 */
package app.country;

import android.media.SoundPool;
import android.util.Log;

public final class CartSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final SoundHelper soundHelper;

    public CartSoundLoadListener(SoundHelper soundHelper) {
        this.soundHelper = soundHelper;
    }

    @Override // android.media.SoundPool.OnLoadCompleteListener
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        SoundHelper soundHelper = this.soundHelper;
        // Status 0 means success. A successful load of a different sample is ignored, and any
        // nonzero status is logged, whatever the sample.
        if (sampleId == soundHelper.cartSoundId && status == 0) {
            soundHelper.cartSoundLoaded = true;
        } else if (status != 0) {
            Log.e("SoundHelper", "Failed to load cart sound (status=" + status + ")");
        }
    }
}
