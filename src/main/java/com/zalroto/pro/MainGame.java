/*
 * Hosts an HTML game page in a WebView and loads it from the app's data directory. The page talks
 * back by navigating to special URLs: the page client intercepts every navigation and writes the
 * text after the first "|" to save.txt, finishing the activity on "exitapp". Window focus changes
 * pause and resume the view and its timers. Every touch is fed to a GestureDetector whose
 * long-press callback sends the web view an up event.
 */
package com.zalroto.pro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class MainGame extends Activity implements OnGestureListener {

	WebView gameView = null;
	SurfaceView gameCover = null;
	AudioManager audio;
	/**
	 * Replaced in onCreate by the real data directory; it must end with "/" because file paths are
	 * built by plain concatenation.
	 */
	String Path = "/data/data/com.zalroto.pro/";
	/**
	 * Name of the save file under Path; java.io.File still works as a type here because Java
	 * resolves type names apart from field names.
	 */
	String File = "save.txt";
	String Info = "";
	MotionEvent e2 = null;
	GestureDetector gd = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maingame);
		Path = getApplicationInfo().dataDir + "/";
		
		// The activity is its own gesture listener; dispatchTouchEvent feeds the detector every
		// touch.
		gd = new GestureDetector(this);
		
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		gameView = findViewById(R.id.gameView);
		gameCover = findViewById(R.id.gameCover);
		// Kept hidden until the first page load finishes, when setVisible shows it.
		gameView.setVisibility(View.INVISIBLE);
		gameView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	
		gameView.getSettings().setSupportZoom(false);
		gameView.getSettings().setJavaScriptEnabled(true);
		// Exposes showToast to page scripts as the global object Jiface.
		gameView.addJavascriptInterface(new JavascriptInterface(this, gameView), "Jiface");
		gameView.getSettings().setPluginsEnabled(true);
		gameView.getSettings().setAllowFileAccess(true);
		gameView.getSettings().setBlockNetworkLoads(true);
		gameView.freeMemory();
		
		gameView.setWebViewClient(new WebViewClient() {
			
			public void onPageFinished(WebView view, String url) {
				setVisible();
				gameCover.bringToFront();
				// Calls the page's setflashfocus function after each load; onWindowFocusChanged
				// calls it again when focus returns.
				view.loadUrl("javascript:setflashfocus()");
			}
			
			// Always returns true, so no navigation ever happens and URLs act only as messages.
			// Example: "x?savestate|lvl3" writes "lvl3"; with no "|", indexOf gives -1 and
			// substring(0) saves the whole URL.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				gameCover.setVisibility(View.INVISIBLE);
				if(url.indexOf("isFullscreen")!=-1)
					gameCover.setVisibility(View.INVISIBLE);
				// savedata
				if (url.indexOf("savestate") != -1) {
					gameCover.setVisibility(View.INVISIBLE);
					SaveFile(Path, File, url.substring(url.indexOf("|") + 1));
				}
				// exit
				else if (url.indexOf("exitapp") != -1) {
					gameCover.setVisibility(View.INVISIBLE);
					SaveFile(Path, File, url.substring(url.indexOf("|") + 1));
					// The exit message saves first, then closes the activity.
					finish();
				}
				return true;
			}
		});
		gameView.requestFocus();
		// Splash copies mainGame.html and its companion files here before this runs.
		gameView.loadUrl("file://" + Path + "mainGame.html");
		gameView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		gameView.setLongClickable(true);
		gameView.setClickable(true);
		// Hands each touch straight to the web view's own handler; returning false lets normal
		// dispatch to the view continue too.
		gameView.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				v.onTouchEvent(event);
				return false;
			}
			
		});
	}

	
	/**
	 * WebView.onResume and onPause are looked up by reflection, and any failure is ignored, so the
	 * timers are still resumed or paused either way.
	 */
	public void onWindowFocusChanged(boolean focus) {
		if (focus) {
			try {
				Method m = Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null);
				m.invoke(gameView, (Object[]) null);
			} catch (Exception ignored) {
			}
			gameView.resumeTimers();
			gameView.loadUrl("javascript:setflashfocus()");
		} else {
			try {
				Method m = Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null);
				m.invoke(gameView, (Object[]) null);
			} catch (Exception ignored) {
			}
			gameView.pauseTimers();
		}
		super.onWindowFocusChanged(focus);
	}

	/**
	 * Volume keys change the music stream and show the volume UI; Back closes without saving;
	 * other keys return false for default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP: {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		}
		case KeyEvent.KEYCODE_BACK:{
			finish();
			break;
		}
		default: {
			consume = false;
			break;
		}
		}

		return consume;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	// check for an existing file
	public boolean fileExists(String path, String filename) {
		File file = new File(path + filename);
		return file.exists();
	}

	// file save
	public void SaveFile(String path, String filename, String txt) {

		// Replaces the whole file on each save; an I/O error is shown as a short toast instead of
		// being thrown.
		try {
			FileOutputStream fs = new FileOutputStream(path + filename);
			fs.write(txt.getBytes());
			fs.close();
		} catch (IOException t) {
			Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	//copy from asset to internal memory.
	public void CopyTextFile(String path, String filename) {
		// Always overwrites the target, and any I/O error is silently dropped.
		try {
			int i;
			byte[] buf = new byte[1024];
			InputStream myInput;
			myInput = getAssets().open(filename);
			OutputStream myOutput = new FileOutputStream(path + filename);
			while ((i = myInput.read(buf)) > 0) {
				myOutput.write(buf, 0, i);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (IOException e) {
		}
	}

	public void setVisible() {
		WebView gameView = findViewById(R.id.gameView);
		// A transparent background lets whatever lies behind the view show through.
		gameView.setBackgroundColor(Color.TRANSPARENT);
		gameView.setVisibility(View.VISIBLE);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored so normal dispatch still decides who consumes the
		// touch.
		gd.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            return gd.onTouchEvent(event);
    }
    public boolean onDown(MotionEvent e) {
		return false;
	}


	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}


	public void onLongPress(MotionEvent e) {
		// Rewrites the long-press down event as an up event and delivers it to the web view, so
		// the page sees a release at that spot.
		e.setAction(MotionEvent.ACTION_UP);
		gameView.onTouchEvent(e);
		
	}


	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}


	public void onShowPress(MotionEvent e) {
		
	}


	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
