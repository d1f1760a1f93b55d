/*
 * Shows the status text that the payment page's answer produced, passed in the "transStatus"
 * extra; with no such extra the text view stays empty.
 */
package zendedex.recharge.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

/**
 * Shows what the payment page answered.
 */
public class StatusActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        TextView tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvStatus.setText(getIntent().getStringExtra("transStatus"));
    }
}
