/*
 * Stand-in for Toolbar of the Android Support Library (appcompat-v7), which no registry here
 * serves. It holds only the constructors this app needs (it is inflated from XML); everything
 * else is the platform android.widget.Toolbar.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's Toolbar extends ViewGroup, not this platform class.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
