// Stand-in for the legacy Google Mobile Ads SDK, which no registry serves: the reward a rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
