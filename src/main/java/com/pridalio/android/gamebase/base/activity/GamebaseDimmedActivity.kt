/*
 * Acts as a translucent middle layer between a caller and a target activity. On creation it reads
 * the extras set by startActivityForResultWithDimmed, applies the parent's UI flags and the
 * background color, and at once starts the target for a result. When the target returns with the
 * stored request code, that result becomes this activity's result. Then the target is either
 * started again or this activity finishes. If the extras are missing, it finishes right away.
 */
package com.pridalio.android.gamebase.base.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.Fade
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.pridalio.android.gamebase.base.R
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Modal activity that uses a translucent background.
 */
class GamebaseDimmedActivity : Activity() {
    /**
     * This holds -1 until it is read from the extras, and onActivityResult compares incoming codes
     * against it.
     */
    private var requestCodeAfterDimmed: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content transitions must be requested before super.onCreate and setContentView add
        // content, because requestFeature throws once content exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initFlagAndTransition()
        }
        Logger.d("GamebaseDimmedActivity", "GamebaseDimmedActivity.onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dimmed_fullscreen)

        val extra = intent.extras
        if (extra != null) {
            if (extra.containsKey(PARENT_UI_VISIBILITY_KEY)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
            ) {
                try {
                    val decorView: View = window.decorView

                    // Set ui visibility of the parent activity
                    // Add ui visibility of the parent to the current ui visibility.
                    val uiVisibility = decorView.systemUiVisibility
                    // The cast assumes an Int. Any failure here is swallowed, and the window keeps
                    // its own flags.
                    val parentUiVisibility: Int =
                        extra.get(PARENT_UI_VISIBILITY_KEY) as Int
                    decorView.systemUiVisibility = uiVisibility + parentUiVisibility
                } catch (e: Exception) {
                }
            }
            if (extra.containsKey("dimmedColor")) {
                val root: ViewGroup? =
                    findViewById<ViewGroup?>(R.id.activity_dimmed_fullscreen)
                // If the layout has no view with this id, the background stays as the layout
                // defines it.
                if (root != null) {
                    val dimmedColor: Int = extra.get("dimmedColor") as Int
                    root.setBackgroundColor(dimmedColor)
                }
            }
            // Without both the target class and its request code there is nothing to launch. The
            // activity then finishes with the default canceled result.
            if (extra.containsKey("activityAfterDimmed")
                && extra.containsKey("requestCodeAfterDimmed")
            ) {
                requestCodeAfterDimmed = extra.getInt("requestCodeAfterDimmed")
                val activityAfterDimmed = extra.get("activityAfterDimmed") as Class<*>
                val intent: Intent = Intent(this, activityAfterDimmed)
                // The whole bundle is forwarded, including the launcher's own keys, so the target
                // also receives the caller's extras.
                intent.putExtras(extra)
                // For example, a launcher requestCode of 7 starts the target with 7, and only a
                // result carrying 7 is handled below.
                startActivityForResult(intent, requestCodeAfterDimmed)
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initFlagAndTransition() {
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        getWindow().setEnterTransition(Fade())
        getWindow().setExitTransition(Fade())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for any other request code are ignored, and the activity stays open.
        if (requestCode == requestCodeAfterDimmed) {
            // Each matching result overwrites this activity's result, so the caller sees whatever
            // the target returned last.
            setResult(resultCode, data)

            val keepActivityAlive: Boolean? =
                data?.getBooleanExtra(
                    KEEP_ACTIVITY_ALIVE,
                    false
                )

            // When the target asks to stay alive, it is started again with the original extras.
            // Extras from the returned data are layered on top and override matching keys. The
            // request code is reread from the launch intent, defaulting to 0.
            if (keepActivityAlive == true) {
                requestCodeAfterDimmed = intent.getIntExtra("requestCodeAfterDimmed", 0)
                val activityAfterDimmed =
                    intent.extras?.get("activityAfterDimmed") as Class<*>
                val intent = Intent(this, activityAfterDimmed)
                val extra = getIntent().extras
                if (extra != null) {
                    intent.putExtras(extra)
                }
                data?.extras?.let {
                    intent.putExtras(it)
                }
                startActivityForResult(intent, requestCodeAfterDimmed)
            } else {
                finish()
            }
        }
    }
}
