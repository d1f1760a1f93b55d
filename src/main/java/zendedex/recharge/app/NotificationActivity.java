package zendedex.recharge.app;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows a single message passed in by the launcher. Nothing is loaded from elsewhere.
 */
public class NotificationActivity extends ActionBarActivity {

    ActionBar actionBar;
    TextView tvNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set Content View
        setContentView(R.layout.activity_notification);

        tvNotif  = (TextView) findViewById(R.id.tvNotify);
        Intent next  = getIntent();
        // The text comes entirely from the intent's "msg" extra.
        tvNotif.setText(next.getStringExtra("msg"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
