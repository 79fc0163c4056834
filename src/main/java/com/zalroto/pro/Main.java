package com.zalroto.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: shows the splash, which copies the game files, then starts the game on its result 2.
 */
public class Main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only result 2 starts the game; any other result, such as a cancelled splash, just closes
		// the launcher.
		startActivityForResult(new Intent(this, Splash.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 2)
			startActivity(new Intent(this, MainGame.class));
		finish();
	}
}
