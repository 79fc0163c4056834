/*
 * Robolectric tests that drive MainGame through its WebView with id gameView, and through the
 * files in the app's data directory. setUp runs the activity through setup(), so each test starts
 * with the page already requested and the client and script interface already attached. Tests then
 * call the client callbacks, key, focus and touch handlers directly, and read the results from the
 * WebView shadow, toasts, audio volume or saved files.
 */
package com.zalroto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

	private MainGame game;
	private WebView view;
	private File dir;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(MainGame.class).setup().get();
		view = game.findViewById(R.id.gameView);
		dir = new File(game.getApplicationInfo().dataDir);
	}

	private String read(String name) throws Exception {
		// Reads a file from the data directory as text, which is where the activity saves and
		// copies to.
		return Files.readString(new File(dir, name).toPath());
	}

	@Test
	public void loadsPageHiddenThenShowsAndFocusesIt() {
		// The page is loaded from the copied file in the data directory and kept invisible until
		// it reports that loading has finished.
		assertEquals("file://" + dir + "/mainGame.html", shadowOf(view).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertTrue(view.getSettings().getJavaScriptEnabled());
		assertTrue(view.getSettings().getBlockNetworkLoads());
		// Calling onPageFinished by hand stands for the end of the load; the view then shows and
		// the page's setflashfocus function is invoked through a javascript: URL.
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals("javascript:setflashfocus()", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void pageSavesAndExits() throws Exception {
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A "savestate|" URL writes the text after the bar to save.txt and returns true, so the
		// WebView does not try to load it; "exitapp|" saves the same way and then finishes the
		// activity.
		assertTrue(client.shouldOverrideUrlLoading(view, "savestate|lvl=3"));
		assertEquals("lvl=3", read("save.txt"));
		assertFalse(game.isFinishing());
		client.shouldOverrideUrlLoading(view, "exitapp|lvl=4");
		assertEquals("lvl=4", read("save.txt"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void failedSaveShowsItsError() {
		// The directory does not exist, so the write fails and the toast carries the error text,
		// which names the path. Directories are passed with a trailing slash, as on the copy test
		// below.
		game.SaveFile(dir + "/missing/", "save.txt", "lvl=5");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("missing"));
	}

	@Test
	public void scriptShowsLongToast() {
		((JavascriptInterface) shadowOf(view).getJavascriptInterface("Jiface")).showToast("Well done");
		// The page reaches the activity through the interface registered as "Jiface"; its
		// showToast shows the text as a long toast.
		assertEquals("Well done", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void keysStepVolumeAndBackCloses() {
		AudioManager audio = game.getSystemService(AudioManager.class);
		// From volume 5, one volume-up press is expected to give 6 and to be consumed (true); an
		// unrelated key is not consumed and leaves the activity running.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(game.isFinishing());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
	}

	@Test
	public void focusPausesAndResumesPage() {
		// Losing focus pauses the WebView, and regaining it resumes the WebView and sends
		// setflashfocus again.
		game.onWindowFocusChanged(false);
		assertTrue(shadowOf(view).wasOnPauseCalled());
		assertFalse(shadowOf(view).wasOnResumeCalled());
		game.onWindowFocusChanged(true);
		assertTrue(shadowOf(view).wasOnResumeCalled());
		assertEquals("javascript:setflashfocus()", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void longPressReachesPageAsRelease() {
		// A one-element array, so the anonymous subclass can record the last action it receives.
		int[] action = { -1 };
		// Replacing the gameView field makes the activity's touch forwarding reach this stub
		// instead of the real view.
		game.gameView = new WebView(game) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				action[0] = event.getAction();
				return true;
			}
		};
		long now = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Advancing the main looper 100 ms past the long-press timeout makes the held press count
		// as a long press; the page is then expected to get ACTION_UP.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		assertEquals(MotionEvent.ACTION_UP, action[0]);
	}

	@Test
	public void copyTextFileOverwrites() throws Exception {
		// Writing "old" first shows that the copy replaces an existing file rather than skipping
		// it.
		Files.writeString(new File(dir, "crossdomain.xml").toPath(), "old");
		game.CopyTextFile(dir + "/", "crossdomain.xml");
		try (InputStream asset = game.getAssets().open("crossdomain.xml")) {
			assertEquals(new String(asset.readAllBytes()), read("crossdomain.xml"));
		}
	}
}
