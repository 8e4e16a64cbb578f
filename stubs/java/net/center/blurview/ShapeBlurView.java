// Stand-in for net.center.blurview.ShapeBlurView (not served): a translucent overlay, no real blur.
package net.center.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ShapeBlurView extends View {
    public ShapeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99FFFFFF);
    }
}
