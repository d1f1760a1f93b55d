package zendedex.recharge.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import zendedex.recharge.fragments.LoginFragment;

/**
 * The launcher: sign in, or sign up (the two fragments swap each other in container_login).
 */
public class LoginActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Only on a fresh start. After recreation the fragment manager restores whichever of the
        // two fragments was showing, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_login, new LoginFragment())
                    .commit();
        }
    }
}
