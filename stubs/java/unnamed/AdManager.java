// Stand-in for the ad network's banner and interstitial manager, which is not part of this project:
// there is never an ad, so no banner fills the container and every interstitial reports "not shown".
package unnamed;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdManager {

    public interface Callback {
        void onResult(boolean shown);
    }

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdReady() {
        return false;
    }

    public void loadBanner(Activity activity, RelativeLayout container) {
        // No ad network: the container stays empty.
    }

    public void showInterstitial(Callback callback) {
        callback.onResult(false);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
