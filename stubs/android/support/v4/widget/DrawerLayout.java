/*
 * Stand-in for DrawerLayout of the Android Support Library (support-v4 r7 from Maven Central
 * lacks it), which no registry here serves. It holds only the members this app calls: the child
 * whose layout_gravity is start/left is the drawer; it starts hidden and is shown or hidden on
 * request, without sliding or dimming.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hides the drawer child once the layout's children are inflated. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /** Shows the drawer view above the content. */
    public void openDrawer(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
        drawerView.bringToFront();
    }

    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(View.GONE);
    }

    /** A drawer child has layout_gravity start or left (start resolves to the left bits). */
    private static boolean isDrawerView(View child) {
        if (!(child.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return false;
        }
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        // Only left or start children count here; the library's DrawerLayout also takes right or
        // end children as drawers.
        return gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }
}
