// Stand-in for the ad network's native ad loader: no ad ever comes, so every load reports onFailed().
package unnamed;

import android.app.Activity;

public class NativeAdLoader {

    public interface Listener {
        void onLoaded();

        void onFailed();
    }

    public static Object nativeAd;

    public static boolean isLoaded() {
        return nativeAd != null;
    }

    public static void load(Activity activity, Listener listener) {
        listener.onFailed();
    }
}
