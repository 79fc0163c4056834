/*
 * Lets page scripts show long toast messages; MainGame registers an instance on its web view under
 * the name Jiface.
 */
package com.zalroto.pro;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

public class JavascriptInterface {

	private Context ctx = null;
	private WebView gameView = null;

	public JavascriptInterface(Context c, WebView w) {
		ctx = c;
		gameView = w;
	}

	public void showToast(String toast) {
		Toast.makeText(ctx, toast, Toast.LENGTH_LONG).show();
	}
}
