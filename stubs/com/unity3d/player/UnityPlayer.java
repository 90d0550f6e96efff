// Stand-in for the Unity engine's player view, written from this project's callers only.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	private static final String TAG = "UnityPlayer";

	abstract class c
	{
		c(byte b)
		{
		}

		public abstract void a();
	}

	public UnityPlayer(Context context)
	{
		super(context);
	}

	// The engine reports the on-screen keyboard's result here.
	public void onSoftInputResult(boolean canceled, String inputText, int closed)
	{
		new SoftInputTask(this, canceled, inputText, closed).a();
	}

	static void access$8400(UnityPlayer unityPlayer)
	{
		Log.i(TAG, "access$8400");
	}

	void nativeSetInputString(String inputText)
	{
		Log.i(TAG, "nativeSetInputString " + inputText);
	}

	void nativeSoftInputClosed()
	{
		Log.i(TAG, "nativeSoftInputClosed");
	}
}
