/*
 * Callback of the SDK stand-in's ad part (no ad network here): events of a rewarded ad.
 */
package com.valtavo.common.ttad.callback;

public interface TTAdRewardedAdCallback {
    void onAdShow();

    void onUserEarnedReward(String rewardName, int rewardAmount);

    void onAdClose();
}
