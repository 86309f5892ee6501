/*
 * Pauses the video player when the phone starts ringing. All other call states, including idle and
 * off-hook, leave playback as it is.
 */
package cz.tellevia.audioguide.app;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class VideoPhoneStateListener extends PhoneStateListener {
	
	final VideoPlayerActivity activity;
	
	VideoPhoneStateListener(final VideoPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        // The superclass handler runs first, and then the ringing state is checked.
        super.onCallStateChanged(state, incomingNumber);
        if (state == TelephonyManager.CALL_STATE_RINGING) {
        	activity.pause();
        }
    }
	
}
