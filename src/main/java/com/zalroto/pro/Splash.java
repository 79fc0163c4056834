/*
 * Shows the splash layout, then after three seconds on a timer thread copies five game assets into
 * the data directory and finishes with result code 2. Files already present are kept, so a
 * save.txt written by the game survives later launches.
 */
package com.zalroto.pro;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
		
			
			@Override
			public void run() {
				setResult(2);
				String path = getApplicationInfo().dataDir + "/";
				copyAsset(path,"connector_pipes.swf");
				copyAsset(path,"mainGame.html");
				copyAsset(path,"javascript.js");
				copyAsset(path,"crossdomain.xml");
				copyAsset(path,"save.txt");
				finish();
				
			}
		}, 3000);
		}
	
	
	public void copyAsset(String path,String filename) {
		try {
			// Only missing files are copied; a failed copy is silently skipped.
			if(!fileExists(path,filename)){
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
			}
		} catch (IOException e) {

		}
	}
	
	public boolean fileExists(String path, String filename) {
		File file = new File(path + filename);
		return file.exists();
	}
}
