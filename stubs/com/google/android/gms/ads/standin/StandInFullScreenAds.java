// Stand-in for Google Mobile Ads (not served): the stand-in's full-screen test ads (no class of the real SDK).
package com.google.android.gms.ads.standin;

import android.app.Activity;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import java.util.function.Supplier;

public final class StandInFullScreenAds {
    private StandInFullScreenAds() {
    }

    /** Answers a load on the main looper: the test ad from {@code factory}, or the error set for {@code format}. */
    public static <T> void load(String format, String adUnitId, AdLoadCallback<T> callback, Supplier<? extends T> factory) {
        if (adUnitId == null) throw new IllegalArgumentException("AdUnitId cannot be null.");
        if (callback == null) throw new IllegalArgumentException("LoadCallback cannot be null.");
        // Unlike the Google Mobile Ads SDK, no ad request goes out: the result comes only from the
        // error set for the format in StandInAds, or else from the factory, and it arrives on a
        // later pass of the main looper.
        StandInAds.postToMain(() -> {
            LoadAdError error = StandInAds.loadErrorFor(format);
            if (error != null) callback.onAdFailedToLoad(error);
            else callback.onAdLoaded(factory.get());
        });
    }

    public static final class Interstitial extends AdManagerInterstitialAd {
        private final FullScreenPresenter presenter;

        public Interstitial(String adUnitId) {
            presenter = new FullScreenPresenter(adUnitId, StandInAds.testResponseInfo(adUnitId, StandInAds.FORMAT_INTERSTITIAL));
        }

        @Override public String getAdUnitId() { return presenter.getAdUnitId(); }
        @Override public FullScreenContentCallback getFullScreenContentCallback() { return presenter.getFullScreenContentCallback(); }
        @Override public void setFullScreenContentCallback(FullScreenContentCallback c) { presenter.setFullScreenContentCallback(c); }
        @Override public OnPaidEventListener getOnPaidEventListener() { return presenter.getOnPaidEventListener(); }
        @Override public void setOnPaidEventListener(OnPaidEventListener l) { presenter.setOnPaidEventListener(l); }
        @Override public ResponseInfo getResponseInfo() { return presenter.getResponseInfo(); }
        @Override public void setImmersiveMode(boolean on) { presenter.setImmersiveMode(on); }
        @Override public void show(Activity activity) { presenter.show(activity, null, null); }
    }

    public static final class AppOpen extends AppOpenAd {
        private final FullScreenPresenter presenter;

        public AppOpen(String adUnitId) {
            presenter = new FullScreenPresenter(adUnitId, StandInAds.testResponseInfo(adUnitId, StandInAds.FORMAT_APP_OPEN));
        }

        @Override public String getAdUnitId() { return presenter.getAdUnitId(); }
        @Override public FullScreenContentCallback getFullScreenContentCallback() { return presenter.getFullScreenContentCallback(); }
        @Override public void setFullScreenContentCallback(FullScreenContentCallback c) { presenter.setFullScreenContentCallback(c); }
        @Override public OnPaidEventListener getOnPaidEventListener() { return presenter.getOnPaidEventListener(); }
        @Override public void setOnPaidEventListener(OnPaidEventListener l) { presenter.setOnPaidEventListener(l); }
        @Override public ResponseInfo getResponseInfo() { return presenter.getResponseInfo(); }
        @Override public void setImmersiveMode(boolean on) { presenter.setImmersiveMode(on); }
        @Override public void show(Activity activity) { presenter.show(activity, null, null); }
    }

    public static final class Rewarded extends RewardedAd {
        private final FullScreenPresenter presenter;

        public Rewarded(String adUnitId) {
            presenter = new FullScreenPresenter(adUnitId, StandInAds.testResponseInfo(adUnitId, StandInAds.FORMAT_REWARDED));
        }

        @Override public String getAdUnitId() { return presenter.getAdUnitId(); }
        /**
         * This is a fixed DEFAULT_REWARD for every ad unit, whereas the real SDK reports the
         * reward set up for the loaded ad.
         */
        @Override public RewardItem getRewardItem() { return RewardItem.DEFAULT_REWARD; }
        @Override public FullScreenContentCallback getFullScreenContentCallback() { return presenter.getFullScreenContentCallback(); }
        @Override public void setFullScreenContentCallback(FullScreenContentCallback c) { presenter.setFullScreenContentCallback(c); }
        @Override public OnPaidEventListener getOnPaidEventListener() { return presenter.getOnPaidEventListener(); }
        @Override public void setOnPaidEventListener(OnPaidEventListener l) { presenter.setOnPaidEventListener(l); }
        @Override public ResponseInfo getResponseInfo() { return presenter.getResponseInfo(); }
        @Override public void setImmersiveMode(boolean on) { presenter.setImmersiveMode(on); }
        @Override public void show(Activity activity, OnUserEarnedRewardListener l) { presenter.show(activity, RewardItem.DEFAULT_REWARD, l); }
    }

    public static final class RewardedInterstitial extends RewardedInterstitialAd {
        private final FullScreenPresenter presenter;

        public RewardedInterstitial(String adUnitId) {
            presenter = new FullScreenPresenter(adUnitId, StandInAds.testResponseInfo(adUnitId, StandInAds.FORMAT_REWARDED_INTERSTITIAL));
        }

        @Override public String getAdUnitId() { return presenter.getAdUnitId(); }
        /**
         * As in Rewarded, this is a fixed DEFAULT_REWARD and not the reward set up for the ad
         * unit.
         */
        @Override public RewardItem getRewardItem() { return RewardItem.DEFAULT_REWARD; }
        @Override public FullScreenContentCallback getFullScreenContentCallback() { return presenter.getFullScreenContentCallback(); }
        @Override public void setFullScreenContentCallback(FullScreenContentCallback c) { presenter.setFullScreenContentCallback(c); }
        @Override public OnPaidEventListener getOnPaidEventListener() { return presenter.getOnPaidEventListener(); }
        @Override public void setOnPaidEventListener(OnPaidEventListener l) { presenter.setOnPaidEventListener(l); }
        @Override public ResponseInfo getResponseInfo() { return presenter.getResponseInfo(); }
        @Override public void setImmersiveMode(boolean on) { presenter.setImmersiveMode(on); }
        @Override public void show(Activity activity, OnUserEarnedRewardListener l) { presenter.show(activity, RewardItem.DEFAULT_REWARD, l); }
    }
}
