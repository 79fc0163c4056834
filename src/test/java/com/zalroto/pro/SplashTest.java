/*
 * Runs Splash to its end over a data directory that already holds a save, then checks the four
 * game files are present and non-empty. It also checks that the save is untouched and that the
 * result code is 2, the value Main needs before it starts the game.
 */
package com.zalroto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void copiesGameFilesKeepingSaveThenFinishesWithResult2() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
		// Writing the save before Splash starts proves the file copy leaves an existing save
		// alone.
		Files.writeString(new File(dir, "save.txt").toPath(), "lvl=7");

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		MainTest.awaitFinish(splash);

		for (String name : new String[] { "connector_pipes.swf", "mainGame.html", "javascript.js", "crossdomain.xml" })
			assertTrue(name, new File(dir, name).length() > 0);
		assertEquals("lvl=7", Files.readString(new File(dir, "save.txt").toPath()));
		assertEquals(2, shadowOf(splash).getResultCode());
	}
}
