/*
 * Unity player activity that hands itself to the plugin engine on creation and passes activity
 * results on to Gamebase, logging any Exception from that call as a warning instead of letting it
 * propagate.
 */
package com.pridalio.android.gamebase.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.unity3d.player.UnityPlayerActivity;

public class GamebaseMainActivity extends UnityPlayerActivity {
    private String prefix = GamebasePluginUtil.makePrefix(GamebaseMainActivity.class.getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after the base onCreate, so GamebaseEngine.activity refers to this instance
        // only once the player's own setup has run.
        GamebaseEngine.activity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        try {
            Gamebase.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }
}
