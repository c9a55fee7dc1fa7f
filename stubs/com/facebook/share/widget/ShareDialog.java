// Stand-in for the Facebook SDK's ShareDialog. Facebook's share screen and its signed-in account
// can't be had here: show() starts an ACTION_SEND of the photo and its caption for a result instead.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
	
	public static final int REQUEST_CODE = 0x5ae;
	public static final String EXTRA_BITMAP = "com.facebook.share.BITMAP";
	
	public enum Mode { AUTOMATIC }
	
	private final Activity activity;
	
	public ShareDialog(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * The mode is ignored here and only the first photo is sent, while the SDK's dialog honours
	 * the mode.
	 */
	public void show(SharePhotoContent content, Mode mode)
	{
		SharePhoto photo = content.getPhotos().get(0);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(EXTRA_BITMAP, photo.getBitmap());
		intent.putExtra(Intent.EXTRA_TEXT, photo.getCaption());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
	
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback)
	{
		callbackManager.registerCallback(REQUEST_CODE, callback);
	}
}
