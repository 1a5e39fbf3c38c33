// Stand-in for the ad network's preloader: it loads nothing, so there is nothing to cancel.
package unnamed;

import android.content.Context;

public class AdLoader {

    public AdLoader(Context context, boolean preload) {
    }

    public void cancel() {
    }
}
