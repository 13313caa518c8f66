/*
 * Opens GamebaseDimmedActivity, which paints a translucent backdrop and then starts targetActivity
 * itself. The target class, color and request code travel as intent extras, and the dimmed
 * activity passes the target's result back to this activity.
 */
package com.pridalio.android.gamebase.base.activity

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle

/**
 * GamebaseDimmedActivity reads these keys back from its intent.
 */
const val PARENT_UI_VISIBILITY_KEY = "parentActivitySystemUiVisibility"
const val KEEP_ACTIVITY_ALIVE = "keepActivityAlive"

/**
 * Launch [targetActivity] for the result with a translucent background.
 */
fun Activity.startActivityForResultWithDimmed(
    targetActivity: Class<*>,
    dimmedColor: Int = Color.parseColor("#80000000"),
    extra: Bundle?,
    requestCode: Int
) {
    val intent = Intent(this, GamebaseDimmedActivity::class.java).apply {
        // The parent's system UI flags are sent along so the dimmed window can adopt them.
        putExtra(PARENT_UI_VISIBILITY_KEY, window.decorView.systemUiVisibility)
        putExtra("activityAfterDimmed", targetActivity)
        putExtra("dimmedColor", dimmedColor)
        putExtra("requestCodeAfterDimmed", requestCode)
        extra?.let {
            // The caller's extras are merged last, so any key they share with the entries above
            // replaces those values.
            putExtras(it)
        }
    }

    // From Lollipop on, the launch carries scene transition options and is posted to the UI
    // thread.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        runOnUiThread {
            startActivityForResult(intent,
                141,
                ActivityOptions.makeSceneTransitionAnimation(this@startActivityForResultWithDimmed).toBundle())
        }
    } else {
        startActivityForResult(intent, 141)
    }
}
