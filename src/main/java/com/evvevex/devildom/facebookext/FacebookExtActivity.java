/*
 * Bridges Unity to a Facebook photo share dialog: the static entry point stores the image path,
 * caption and Unity callback target in static fields and launches this activity, whose onCreate
 * builds and shows the dialog from those fields. The dialog's outcome returns through
 * onActivityResult, which hands it to the shared CallbackManager so the registered callback can
 * send "true" or "false" to the named Unity object, and then the activity finishes. Because the
 * fields are static, a second call made before the first activity reads them replaces the first
 * request's values.
 */
package com.evvevex.devildom.facebookext;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

public class FacebookExtActivity extends Activity {
	
	protected static Activity _CurrentActivity;
	/**
	 * These are static because the launching Intent carries no extras; onCreate and the share
	 * callback read the values set by the entry point.
	 */
	protected static String _filename;
	protected static String _Caption;
	protected static String _CallbackObjectName;
	protected static String _CallbackFunctionName;
	
	/**
	 * A new manager is created in each CreateShareDialog and read in onActivityResult, which links
	 * the dialog's result to the callback registered on it.
	 */
	protected static CallbackManager mCallbackManager;
	
	// Kills the process as soon as a signing certificate lacks the expected key.
	private void checkSignature(){
    	
    	String pkName = this.getPackageName();
    	String fixKey =  "3082035130820239a003020102020445e69799300d06092a864886f70d0101";
    	
    	try {
    		
    		PackageInfo packageInfo = getPackageManager().getPackageInfo(pkName, PackageManager.GET_SIGNATURES);
    		Signature[] signs = packageInfo.signatures;
    		
    		for(Signature sign : signs){
    			String result = sign.toCharsString();
    			
    			boolean isSame = result.contains(fixKey);
    			
    			if(!isSame){
    				android.os.Process.killProcess(android.os.Process.myPid());
    				return;
    			}
    		}
    		
    	} catch (Throwable e) {
    		// A failure to read the signatures is only printed, and the activity keeps running.
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Called from Unity, this returns at once. The share result arrives later as a
	 * UnitySendMessage carrying "true" or "false".
	 */
	public static void CallFacebookShareDialogWithImage(Activity activity, String filename, String caption, String callbackObjectName, String callbackFunctionName)
	{
		Log.d("Unity", "CallFacebookShareDialogWithImage");
		
		_CurrentActivity = activity;
		
		_filename = filename;
		_Caption = caption;
		_CallbackObjectName = callbackObjectName;
		_CallbackFunctionName = callbackFunctionName;
		
		Intent nativeDialog = new Intent(activity, FacebookExtActivity.class);
		activity.startActivity(nativeDialog);
	}
	
	void CreateShareDialog()
	{
		Log.d("Unity", "CreateShareDialog");
		
		mCallbackManager = CallbackManager.Factory.create();
		
		// decodeFile returns null if the file is missing or cannot be decoded as an image.
		Bitmap image = BitmapFactory.decodeFile(_filename);
		
		SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(image)
				.setCaption(_Caption)
				.build();
		
		SharePhotoContent content = new SharePhotoContent.Builder()
		.addPhoto(photo)
		.build();

		ShareDialog shareDialog = new ShareDialog(this);
		// AUTOMATIC lets the SDK choose how the dialog is presented.
		shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
		
		shareDialog.registerCallback(mCallbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						Log.d("Unity", "CallFacebookShareDialogWithImage onSuccess: " + result.toString());
						// Only success sends "true"; cancel and error both send "false", so Unity
						// cannot tell them apart.
						UnityPlayer.UnitySendMessage(_CallbackObjectName, _CallbackFunctionName, "true");
					}

					@Override
					public void onCancel() {
						Log.d("Unity", "CallFacebookShareDialogWithImage onCancel");
						UnityPlayer.UnitySendMessage(_CallbackObjectName, _CallbackFunctionName, "false");
					}

					@Override
					public void onError(FacebookException error) {
						Log.d("Unity", "CallFacebookShareDialogWithImage onError: " + error.toString());
						UnityPlayer.UnitySendMessage(_CallbackObjectName, _CallbackFunctionName, "false");
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("Unity", "onActivityResult resultCode: " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// The registered FacebookCallback is reached only through this forwarding.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);

		// Finishing after the result is delivered returns the user to the Unity activity.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The dialog is requested before the signature check, so a mismatch ends the process after
		// the dialog has been asked for.
		CreateShareDialog();
		checkSignature();
	}
}
