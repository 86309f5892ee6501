package cz.tellevia.audioguide.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import cz.tellevia.audioguide.znojmo.R;

/**
 * Splash screen shown for a short delay.
 */

public class SplashActivity extends Activity{

	private SplashHandler splashHandler;

	/** Duration of wait **/
	protected int splashDelayMs = 2000;


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		splashHandler = new SplashHandler(this);

		// The handler is created on the UI thread, so message 0 is handled there after
		// splashDelayMs, which is 2000 ms by default.
		Message msg = new Message();
		msg.what = 0;
		//Handle the message after the splash delay
		splashHandler.sendMessageDelayed(msg, splashDelayMs);
		
	}

}
