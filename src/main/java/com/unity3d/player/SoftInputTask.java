/*
 * Hands a finished soft-keyboard result to the player: a() either runs the cancel call or sends
 * the entered text, then reports closing when closed is 1.
 */
package com.unity3d.player;

final class SoftInputTask extends UnityPlayer.c
{
	final String inputText;
	final int closed;
	final boolean canceled;
	final UnityPlayer unityPlayer;

	SoftInputTask(UnityPlayer unityPlayer, boolean canceled, String inputText, int closed)
	{
		unityPlayer.super((byte)0);
		this.unityPlayer = unityPlayer;
		this.canceled = canceled;
		this.inputText = inputText;
		this.closed = closed;
	}

	@Override
	public final void a()
	{
		// Cancel wins over text, and a null inputText without cancel sends no string at all.
		if (canceled)
			UnityPlayer.access$8400(unityPlayer);
		else if (inputText != null)
			unityPlayer.nativeSetInputString(inputText);
		// Runs after either branch, so the close report follows any text update; values other than
		// 1 skip it.
		if (closed == 1)
			unityPlayer.nativeSoftInputClosed();
	}
}
