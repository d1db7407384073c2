// Stand-in for Google Mobile Ads (not served): shared state and show sequence of the stand-in's full-screen test ads
// (no class of the real SDK). show() answers on the main looper: shown, impression, paid event of value 0,
// the reward (rewarded formats), then dismissed. A second show fails with "already shown".
package com.google.android.gms.ads.standin;

import android.app.Activity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class FullScreenPresenter {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean immersiveMode;
    private boolean shown;

    public FullScreenPresenter(String adUnitId, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /**
     * The flag is only kept: show() never reads it and the activity it gets draws nothing.
     */
    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public boolean isImmersiveMode() {
        return immersiveMode;
    }

    public void show(Activity activity, RewardItem reward, OnUserEarnedRewardListener rewardListener) {
        StandInAds.postToMain(() -> {
            FullScreenContentCallback cb = fullScreenContentCallback;
            if (shown) {
                if (cb != null) {
                    cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", StandInAds.ERROR_DOMAIN));
                }
                return;
            }
            shown = true;
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
                cb.onAdImpression();
            }
            OnPaidEventListener paid = onPaidEventListener;
            if (paid != null) paid.onPaidEvent(StandInAds.zeroValue());
            if (reward != null && rewardListener != null) rewardListener.onUserEarnedReward(reward);
            // Dismissed comes right after the reward, with no user action; a full-screen ad of the
            // SDK is dismissed only when the user closes it.
            if (cb != null) cb.onAdDismissedFullScreenContent();
        });
    }
}
