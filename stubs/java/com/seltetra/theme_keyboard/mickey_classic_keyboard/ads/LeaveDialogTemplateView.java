// Stand-in for the exit dialog's native ad template, whose ad network is not part of this project:
// a plain layout; with no ad network no ad is ever given to it.
package com.seltetra.theme_keyboard.mickey_classic_keyboard.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LeaveDialogTemplateView extends FrameLayout {

    public LeaveDialogTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(Object nativeAd) {
        // No ad network: there is no ad to bind.
    }
}
