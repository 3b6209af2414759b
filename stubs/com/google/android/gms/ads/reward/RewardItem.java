// Stand-in for Google's ad reward (an ad service, not rebuilt here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
