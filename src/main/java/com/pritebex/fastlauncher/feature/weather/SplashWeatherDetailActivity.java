/*
 * Splash screen that takes its ad type from the remote value splash_weather_ads_type, falling back
 * to the default type, and then opens the weather info screen.
 */
package com.pritebex.fastlauncher.feature.weather;

import android.content.Intent;

import ads.provider.AppConfig;

import com.lanrivio.weather.WeatherInfoActivity;

import ui.splash.BaseSplashActivity;

public final class SplashWeatherDetailActivity extends BaseSplashActivity {
    @Override
    protected int readSplashAdsType() {
        return (int)AppConfig.getInstance().getLong("splash_weather_ads_type", this.getDefaultAdsType());
    }

    @Override
    protected void openMainScreen() {
        Intent intent = new Intent(this, WeatherInfoActivity.class);
        // A new cleared task means Back from the weather screen does not return to this splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public String getScreen() {
        return "splash_weather";
    }
}
