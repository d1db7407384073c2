/*
 * Reuses the start-language screen as a settings page by taking the parent's UI config and
 * changing only its follow-up intent and start flag. After this screen, the intent opens the
 * launcher settings activity.
 */
package com.pritebex.fastlauncher.language;

import android.content.Intent;

import app.onboarding2.LanguageUiConfig;

import com.pritebex.fastlauncher.settings.settingios.SettingLauncherActivity;

public final class SettingLanguageActivity extends StartLanguageActivity {
    @Override
    public LanguageUiConfig createState() {
        LanguageUiConfig state = super.createState();
        // The new, cleared task means that whatever starts this intent leaves no earlier
        // activities beneath the settings screen.
        Intent intent = new Intent(this, SettingLauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Only the target intent and the start-language flag change; the rest is kept from state.
        return state.copy(state.getLanguageItems(), intent, false, state.getItemConfig(), state.getButtonConfig(),
                state.getTitleConfig(), state.getOnePadding(), state.getOneRadius(), state.getBackgroundColorRes(),
                state.getTitle(), state.getButtonText(), state.getUseHalfPaddingAds(), state.getLanguageListConfig(),
                state.getShowDoneButtonTop(), state.getShowBackButton(), state.getShowInterWhenSaveSettings(),
                state.getApplyLanguageTextConfig(), state.getCustomCollapsibleId(), state.getShowInterWhenBackSettings(),
                state.getCustomBackButtonRes(), state.getTrackingClickItems(), state.getDoneButtonTrackingName(),
                state.getInnerItemPadding(), state.getItemPadding(), state.getDoneButtonInnerPadding(),
                state.getDoneButtonRadius(), state.getAdsPaddingHorizontal());
    }

    @Override
    public String getScreen() {
        return "setting_language_scr";
    }
}
