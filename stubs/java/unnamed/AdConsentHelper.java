// Stand-in for the ad network's consent form: with no ad network there is no consent to ask for.
package unnamed;

import android.app.Activity;

public class AdConsentHelper {

    public interface Listener {
    }

    public static void show(Activity activity, Listener listener) {
    }
}
