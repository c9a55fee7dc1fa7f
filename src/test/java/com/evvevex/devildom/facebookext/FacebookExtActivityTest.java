/*
 * Checks the Facebook share plug-in under Robolectric. share() has a bare Activity call
 * CallFacebookShareDialogWithImage and then launches the FacebookExtActivity intent that call
 * started. answer() feeds a result back to the share screen and returns the last message logged
 * under the "Unity" tag. The stubbed ShareDialog turns the share screen into an ACTION_SEND
 * started for a result, so the tests can read its bitmap and caption extras and choose the result
 * code.
 */
package com.evvevex.devildom.facebookext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;

import com.facebook.share.widget.ShareDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class FacebookExtActivityTest {
	
	private Activity share(String filename)
	{
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		FacebookExtActivity.CallFacebookShareDialogWithImage(game, filename, "My caption", "GameObject", "OnShared");
		// getNextStartedActivity takes the intent off the queue, so each share() call launches the
		// plug-in from its own intent.
		Intent started = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(FacebookExtActivity.class, started).setup().get();
	}
	
	private String answer(Activity activity, int resultCode)
	{
		// If the plug-in started no share screen, this yields null and the test fails here.
		Intent shareScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(shareScreen, resultCode, null);
		assertTrue(activity.isFinishing());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// The last entry is the one that counts, because cancelAndErrorReportFalse shares twice
		// and the first share has already logged.
		return logs.get(logs.size() - 1).msg;
	}
	
	@Test
	public void shareSendsImageAndCaptionAndReportsSuccess() throws Exception
	{
		File png = File.createTempFile("share", ".png");
		// The odd 3x2 size lets the later width and height checks show that the bitmap was decoded
		// from this very file.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		Activity activity = share(png.getPath());
		
		// Peek leaves the intent queued, so answer() can still take it and reply to it.
		Intent shareScreen = shadowOf(activity).peekNextStartedActivityForResult().intent;
		Bitmap bitmap = shareScreen.getParcelableExtra(ShareDialog.EXTRA_BITMAP);
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		assertEquals("My caption", shareScreen.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("UnitySendMessage GameObject.OnShared: true", answer(activity, Activity.RESULT_OK));
	}
	
	@Test
	public void cancelAndErrorReportFalse()
	{
		// No file named missing.png exists, yet a share screen is still expected. With the stub,
		// RESULT_CANCELED reaches onCancel and RESULT_FIRST_USER (1) reaches onError, and both
		// must report false.
		assertEquals("UnitySendMessage GameObject.OnShared: false", answer(share("missing.png"), Activity.RESULT_CANCELED));
		assertEquals("UnitySendMessage GameObject.OnShared: false", answer(share("missing.png"), Activity.RESULT_FIRST_USER));
	}
	
	@Test
	public void foreignSignatureKillsProcess()
	{
		Application app = RuntimeEnvironment.getApplication();
		// Gives the app's package a signature other than its own. The test then expects the share
		// call to kill the current process.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("0102") };
		share("missing.png");
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
