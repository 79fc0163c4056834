/*
 * Robolectric tests of the launcher flow between Main, Splash and MainGame. Main starts Splash for
 * a result, and the test runs Splash in its own controller and waits for it to finish. Its result
 * code is then handed to Main by hand, after which Main is expected to have started MainGame and
 * to be finishing. A cancelled result must start nothing.
 */
package com.zalroto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void launcherRunsSplashThenGame() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent splashIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Splash.class.getName(), splashIntent.getComponent().getClassName());

		Splash splash = Robolectric.buildActivity(Splash.class, splashIntent).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The splash screen's content is an ImageView.
		assertTrue(content.getChildAt(0) instanceof ImageView);
		awaitFinish(splash);
		// Results are not passed between separately built activities, so Splash's code is handed
		// to Main's onActivityResult here.
		shadowOf(main).receiveResult(splashIntent, shadowOf(splash).getResultCode(), null);

		Intent gameIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(MainGame.class.getName(), gameIntent.getComponent().getClassName());
		MainGame game = Robolectric.buildActivity(MainGame.class, gameIntent).setup().get();
		assertNotNull(game.findViewById(R.id.gameView));
		assertNotNull(game.findViewById(R.id.gameCover));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backOnSplashStartsNothing() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent splashIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		// Clearing the queue means the null check below only sees activities started in answer to
		// the result.
		shadowOf(main).clearNextStartedActivities();
		// RESULT_CANCELED is 0, not the 2 that Main waits for, so Main only finishes.
		shadowOf(main).receiveResult(splashIntent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}

	/** Waits, in real time, for Splash's 3-second timer to finish the activity. */
	static void awaitFinish(Activity activity) throws InterruptedException {
		// At most 100 sleeps of 100 ms gives about 10 seconds of real time before the assertion
		// fails.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++)
			Thread.sleep(100);
		assertTrue(activity.isFinishing());
	}
}
