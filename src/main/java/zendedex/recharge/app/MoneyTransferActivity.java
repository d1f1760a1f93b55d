package zendedex.recharge.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import zendedex.recharge.adapter.MoneyTransferPagerAdapter;

/**
 * Register a customer, add a beneficiary, send money: opened at the page in the extra "pos".
 */
public class MoneyTransferActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MoneyTransferPagerAdapter(getSupportFragmentManager()));
        // Opens at the page in the starter's "pos" extra, or at page 0 without it. ViewPager
        // clamps an index past the last page to the last page.
        pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
