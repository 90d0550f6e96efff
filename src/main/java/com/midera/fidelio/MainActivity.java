/*
 * Activity that inherits all behavior from UnityPlayerActivity, adding no members.
 */
package com.midera.fidelio;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
}
