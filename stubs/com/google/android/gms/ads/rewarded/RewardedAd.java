// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK): loads fail with
// "no fill" unless a test supplied an ad (supplyForTest); a shown ad gives its reward, then closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {
    private static RewardedAd supplied;
    private final RewardItem reward;

    private RewardedAd(RewardItem reward, AdValue paidValue) {
        super(paidValue);
        this.reward = reward;
    }

    /** Test hook: the next load gets an ad rewarding amount of type; paidValue (may be null) is reported when shown. */
    public static void supplyForTest(String type, int amount, AdValue paidValue) {
        supplied = new RewardedAd(new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getAmount() {
                return amount;
            }
        }, paidValue);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        RewardedAd ad = supplied;
        supplied = null;
        answerLoad(adUnitId, ad, callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward(reward);
            }
        });
    }
}
