/*
 * Runs one share driven by system properties. "share" set to "twitter" picks the Twitter plug-in,
 * and anything else picks Facebook. "image" and "text" are passed straight through. "apps" lists
 * Twitter targets as comma-separated package/activity pairs, and "result" sets the code returned
 * from Facebook's share screen. The plug-in activity is then launched from the intent the game
 * started.
 */
package com.evvevex.devildom.facebookext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Plays the game's part by hand (see README): a plain Activity calls the plug-in, Android's part
// is Robolectric's, and what the game receives is printed. It asserts nothing.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	
	@Test
	public void run()
	{
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		String image = System.getProperty("image", ""), text = System.getProperty("text", "");
		boolean twitter = "twitter".equals(System.getProperty("share"));
		if (twitter) {
			// By default only Twitter's composer is registered, so a Twitter share finds it
			// without "apps" being set.
			for (String app : System.getProperty("apps", "com.twitter.android/com.twitter.composer.ComposerActivity").split(",")) {
				TwitterExtActivityTest.install(game, app);
			}
			TwitterExtActivity.CallTwitterShareDialogWithImage(game, image, text, "GameObject", "OnShared");
		} else {
			FacebookExtActivity.CallFacebookShareDialogWithImage(game, image, text, "GameObject", "OnShared");
		}
		Class<? extends Activity> pluginClass = twitter ? TwitterExtActivity.class : FacebookExtActivity.class;
		Activity plugin = Robolectric.buildActivity(pluginClass, shadowOf(game).getNextStartedActivity()).setup().get();
		Intent shared = shadowOf(plugin).getNextStartedActivity();
		// Only the Facebook plug-in waits for a result; the Twitter tests show that plug-in
		// reporting without one.
		if (!twitter) {
			// The default is "" + RESULT_OK, that is "-1", which is parsed back to -1. A
			// non-numeric value throws NumberFormatException.
			shadowOf(plugin).receiveResult(shared, Integer.parseInt(System.getProperty("result", "" + Activity.RESULT_OK)), null);
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("Unity: " + item.msg);
		}
		// shared is null when the plug-in started nothing, for example a Twitter share with no
		// composer registered.
		System.out.println("Started: " + shared + (shared == null ? "" : " " + shared.getExtras()));
	}
}
