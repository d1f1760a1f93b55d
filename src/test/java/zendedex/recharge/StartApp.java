/*
 * Launches LoginActivity under Robolectric and prints its title, its class name and one line for
 * each shown text view in its window.
 */
package zendedex.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import zendedex.recharge.app.LoginActivity;

/** The README's start: opens the launcher under Robolectric against the stand-in server and prints its screen. */
public class StartApp extends AppTest {

    @Test
    public void start() {
        LoginActivity a = launch(LoginActivity.class, null).get();
        System.out.println("== " + a.getTitle() + " (" + a.getClass().getSimpleName() + ")");
        print(a.getWindow().getDecorView());
    }

    static void print(View v) {
        // A hidden view is skipped together with all its children.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text prints the hint in brackets instead, so empty input fields still show
            // what they are for.
            System.out.println(v.getClass().getSimpleName() + ": " + (t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
