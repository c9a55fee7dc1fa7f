/*
 * Sends an image and text to an installed Twitter app through an Android share intent on behalf of
 * Unity. The static entry point stores the URI string, text and Unity callback target in static
 * fields and starts this activity. onCreate then searches the activities that accept the
 * ACTION_SEND intent for one whose class name contains a Twitter marker, launches the first match
 * and reports "true", or reports "false" if none matches. In both cases this activity finishes at
 * once, so "true" means only that the share screen was launched, not that a post was made.
 */
package com.evvevex.devildom.facebookext;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TwitterExtActivity extends Activity {
	
	protected static String _filename;
	protected static String _LinkText;
	protected static String _CallbackObjectName;
	protected static String _CallbackFunctionName;
	
	public static void CallTwitterShareDialogWithImage(Activity activity, String filename, String linkText, String callbackObjectName, String callbackFunctionName)
	{
		Log.d("Unity", "CallTwitterShareDialogWithImage");
		
		_filename = filename;
		_LinkText = linkText;
		_CallbackObjectName = callbackObjectName;
		_CallbackFunctionName = callbackFunctionName;
		
		Intent nativeDialog = new Intent(activity, TwitterExtActivity.class);
		activity.startActivity(nativeDialog);
	}
	
	void CreateShareDialog()
	{
		// _filename is parsed as a URI, so it needs a scheme such as file or content; a bare path
		// gives a URI with no scheme.
		Uri uri = Uri.parse(_filename);
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// The wildcard type lets any activity that accepts ACTION_SEND with a stream or text
		// appear in the query.
		shareIntent.setType("*/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, _LinkText);
		
		List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(shareIntent, 0);

		final int resolveInfosLength = resolveInfos.size();
		Log.d("Unity", "PackageManager Length: " + resolveInfosLength);
		
		for (int i = 0; i < resolveInfosLength; i++) {
			ResolveInfo resInfo = resolveInfos.get(i);

			// The test is a substring match on the activity class name, and the loop stops at the
			// first match in the order the query returned.
			if (resInfo.activityInfo.name.contains("twitter.android") || resInfo.activityInfo.name.contains("twitter.composer")) {
				ActivityInfo activityInfo = resInfo.activityInfo;
				shareIntent.setComponent(new ComponentName(
						activityInfo.applicationInfo.packageName,
						activityInfo.name));

				startActivityForResult(shareIntent, 1);

				setEnterSharedElementCallback(new SharedElementCallback() {
					@Override
					public void onRejectSharedElements(List<View> rejectedSharedElements) {
						Log.d("Unity", "onRejectSharedElements");
					}

					@Override
					public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
						Log.d("Unity", "onMapSharedElements");
					}
				});

				finish();

				Log.d("Unity", "Complete twitter!");
				
				UnityPlayer.UnitySendMessage(_CallbackObjectName, _CallbackFunctionName, "true");
				
				return;
			}
		}
		
		// When no activity matches, this activity finishes and Unity receives "false".
		Log.d("Unity", "Not Found package: ");
		FinishActivity();
		UnityPlayer.UnitySendMessage(_CallbackObjectName, _CallbackFunctionName, "false");
	}
	
	/**
	 * Called only on the no-match path.
	 */
	void FinishActivity()
	{
		Log.d("Unity", "FinishActivity Twitter!");
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// All the work happens here: the activity sets no layout, and every path through
		// CreateShareDialog finishes it.
		CreateShareDialog();
	}
}
