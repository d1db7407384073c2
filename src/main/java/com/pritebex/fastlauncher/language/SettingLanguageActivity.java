package com.pritebex.fastlauncher.language;

import android.content.Intent;

import app.onboarding2.LanguageUiConfig;

import com.pritebex.fastlauncher.settings.settingios.SettingLauncherActivity;

public final class SettingLanguageActivity extends StartLanguageActivity {
    @Override
    public LanguageUiConfig createState() {
        LanguageUiConfig state = super.createState();
        Intent intent = new Intent(this, SettingLauncherActivity.class);
        // NEW_TASK | CLEAR_TASK, so settings start as the only activity in a new task.
        intent.addFlags(268468224);
        // The mask 134217721 marks every argument except the second and third as default, so only
        // the intent and the false flag replace values from state.
        return LanguageUiConfig.copy$default(state, null, intent, false, null, null, null, 0, 0.0F, null, null, null, false, null, false, false, false, null, null, false, null, false, null, null, null, null, null, null, 134217721, null);
    }

    @Override
    public String getScreen() {
        return "setting_language_scr";
    }
}
