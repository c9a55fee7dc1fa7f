// Stand-in for Unity's UnityPlayer: the game engine is not rebuilt here. UnitySendMessage only logs,
// under the tag "Unity", what the game object would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	
	public static void UnitySendMessage(String objectName, String methodName, String message)
	{
		Log.d("Unity", "UnitySendMessage " + objectName + "." + methodName + ": " + message);
	}
}
