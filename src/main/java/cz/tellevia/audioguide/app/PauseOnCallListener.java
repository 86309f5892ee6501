package cz.tellevia.audioguide.app;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Posluchač telefonních událostí
 */
final class PauseOnCallListener extends PhoneStateListener {
  final AudioImagePlayerActivity activity;
  
  /**
   * Nový posluchač telefonních událostí
   * @param activity Instance aktivity ovládající audioguide přehrávač
   */
  PauseOnCallListener(AudioImagePlayerActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onCallStateChanged(int state, String incomingNumber) {
    // Only CALL_STATE_RINGING pauses. Idle and off-hook leave playback as it is, and nothing here
    // resumes it after the call.
    super.onCallStateChanged(state,incomingNumber);
    // Při zvonění pozastav přehrávání
    if (state == TelephonyManager.CALL_STATE_RINGING) {
      activity.pause();
    }
  }
}
