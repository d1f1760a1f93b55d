/*
 * Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves. The app calls the
 * framework's own getActionBar(), so a FragmentActivity (support-v4) is all that it needs.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
