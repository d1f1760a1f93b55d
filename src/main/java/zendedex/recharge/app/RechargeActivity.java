package zendedex.recharge.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import zendedex.recharge.adapter.MainPagerAdapter;
import zendedex.recharge.services.VoucherService;

/**
 * The main screen after sign-in: one page for each service, and the coupons loaded behind them.
 */
public class RechargeActivity extends ActionBarActivity {

    /**
     * Static, so other screens reach the pager. It holds the pager of the most recently created
     * activity and is replaced on each onCreate.
     */
    public static ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Runs on every onCreate, rotation included, so the coupons are loaded again each time
        // this screen is recreated.
        startService(new Intent(this, VoucherService.class));
    }
}
