/*
 * Shows the settings screen built from R.xml.preferences. On back it starts MainActivity and then
 * finishes itself, so the main screen reads the changed start weekday.
 */
package com.velnonex.yankuru.routinework.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.velnonex.yankuru.routinework.MainActivity;
import com.velnonex.yankuru.routinework.R;

/**
 * ユーザ設定画面。開始曜日を"0"(月曜)～"6"(日曜)でRoutinePreferencesと同じキーに保存する
 */
public class RoutinePreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onBackPressed() {
        // MainActivityは作成時にだけ設定を読むので、onNewIntentで開き直させる
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps the settings screen off the back stack, so pressing back on the reopened
        // main screen does not return here.
        finish();
    }
}
