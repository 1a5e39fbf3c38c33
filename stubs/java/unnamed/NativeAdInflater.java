// Stand-in for the ad network's native ad binder: it inflates the given layout into the container,
// with no ad to bind to it.
package unnamed;

import android.app.Activity;

import com.facebook.ads.NativeAdLayout;

public class NativeAdInflater {

    public static void populate(Activity activity, NativeAdLayout container, int layout) {
        activity.getLayoutInflater().inflate(layout, container, true);
    }
}
