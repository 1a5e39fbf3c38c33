// Stand-in for the exit dialog's native ad template, whose ad network is not part of this project:
// a plain layout that would show the ad it is given; with no ad network none is ever given.
package com.seltetra.theme_keyboard.mickey_classic_keyboard.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LeaveDialogTemplateView extends FrameLayout {

    private Object nativeAd;

    public LeaveDialogTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
    }
}
