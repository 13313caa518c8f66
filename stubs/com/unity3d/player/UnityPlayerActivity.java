// Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity): a plain
// Activity so that GamebaseMainActivity runs without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
