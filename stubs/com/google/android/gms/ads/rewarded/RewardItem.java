// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.rewarded.RewardItem, the reward of a rewarded ad.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    /** The plain reward of the stand-in's test ads: type "reward", amount 1. */
    RewardItem DEFAULT_REWARD = new RewardItem() {
        @Override
        public String getType() {
            return "reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    String getType();

    int getAmount();
}
