/*
 * Checks the Twitter share plug-in. share() registers fake share targets with Robolectric's
 * package manager, has a bare Activity call CallTwitterShareDialogWithImage and launches the
 * TwitterExtActivity intent that call started. The tests expect Twitter's composer to be chosen
 * among the registered targets, or, when it is absent, the plug-in to finish and report false.
 * What the game received is read from the "Unity" log.
 */
package com.evvevex.devildom.facebookext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TwitterExtActivityTest {
	
	// Registers a share target, given as "package/activity", with the package manager.
	static void install(Activity game, String app)
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.applicationInfo = new ApplicationInfo();
		// "com.twitter.android/com.twitter.composer.ComposerActivity" splits into package
		// "com.twitter.android" and activity "com.twitter.composer.ComposerActivity". A value
		// without "/" makes the next line throw ArrayIndexOutOfBoundsException.
		info.activityInfo.applicationInfo.packageName = app.split("/")[0];
		info.activityInfo.name = app.split("/")[1];
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), info);
	}
	
	private Activity share(String... apps)
	{
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		for (String app : apps) {
			install(game, app);
		}
		// The image argument is a content URI, which the test expects to come back unchanged as
		// EXTRA_STREAM.
		TwitterExtActivity.CallTwitterShareDialogWithImage(game, "content://pics/pic.png", "Look", "GameObject", "OnShared");
		Intent started = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(TwitterExtActivity.class, started).setup().get();
	}
	
	@Test
	public void shareStartsTwitterComposerAndReportsTrue()
	{
		// The mail target comes first, so choosing Twitter cannot be just taking the first target.
		Activity activity = share("com.mail/com.mail.Send", "com.twitter.android/com.twitter.composer.ComposerActivity");
		
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity"), started.intent.getComponent());
		assertEquals(Uri.parse("content://pics/pic.png"), started.intent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Look", started.intent.getStringExtra(Intent.EXTRA_TEXT));
		// No result is fed back, so the plug-in is expected to finish and report true as soon as
		// the composer starts.
		assertTrue(activity.isFinishing());
		// The whole log is searched rather than its last entry.
		assertTrue(ShadowLog.getLogsForTag("Unity").toString().contains("UnitySendMessage GameObject.OnShared: true"));
	}
	
	@Test
	public void withoutTwitterFinishesAndReportsFalse()
	{
		// Only a non-Twitter target is installed.
		Activity activity = share("com.mail/com.mail.Send");
		
		assertTrue(activity.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("Unity").toString().contains("UnitySendMessage GameObject.OnShared: false"));
	}
}
