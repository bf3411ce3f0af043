/*
 * Stand-in for AppCompatActivity of the Android Support Library (appcompat-v7), which no
 * registry here serves. It holds only the members this app calls; the support fragment manager
 * comes from FragmentActivity of support-v4 r7, the toolbar works through the platform action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    /** Makes the toolbar this activity's action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The platform action bar (the toolbar once {@link #setSupportActionBar} was called). */
    public ActionBar getSupportActionBar() {
        // The library returns its own support ActionBar type instead.
        return getActionBar();
    }
}
