// Stand-in for the Unity engine's own game activity. The engine is a host that is not rebuilt
// here; this plain activity only lets ShowPrivateActivity start "the game" and shows nothing.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's own class builds the engine's player view on create. This empty body runs only the plain
 * Activity lifecycle.
 */
public class UnityPlayerActivity extends Activity {
}
