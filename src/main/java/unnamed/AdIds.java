/*
 * Static fields with no logic. context is null until mApp.onCreate sets it, and the three keys are
 * R.string ids, so the ad unit texts themselves stay in resources.
 */
package unnamed;

import android.content.Context;

import com.seltetra.theme_keyboard.mickey_classic_keyboard.R;

// The ad unit ids: string resources, read through the context the application sets when it starts.
public class AdIds {

    public static Context context;

    public static int bannerKey = R.string.admob_banner;
    public static int interstitialKey = R.string.admob_int;
    public static int nativeKey = R.string.admob_native;
}
