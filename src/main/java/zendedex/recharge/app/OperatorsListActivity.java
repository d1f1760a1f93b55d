package zendedex.recharge.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import zendedex.recharge.fragments.OperatorListFragment;

/**
 * Hosts OperatorListFragment and passes the launcher's "mode" extra on to it.
 */
public class OperatorsListActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operators_list);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            Intent next = getIntent();
            String mode = next.getStringExtra("mode");

            OperatorListFragment op = new OperatorListFragment();
            Bundle b = new Bundle();
            // Passed as fragment arguments, which survive recreation along with the fragment.
            b.putString("mode",mode);
            op.setArguments(b);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_operator, op)
                    .commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
