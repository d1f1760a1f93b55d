/*
 * Supplies four coupon category pages to a ViewPager, creating each fragment on demand; as a state
 * pager adapter, it lets pages that go off-screen be destroyed with only their saved state kept.
 * Position decides both the fragment and its tab title, so the two switches and the count of 4
 * must change together. Positions outside 0 to 3 yield a null fragment and the base title.
 */
package zendedex.recharge.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import zendedex.coupons.fragments.Electronics;
import zendedex.coupons.fragments.Entertainment;
import zendedex.coupons.fragments.Food;
import zendedex.recharge.fragments.TravelFragment;

public class CouponsPageFragment extends FragmentStatePagerAdapter{

	public CouponsPageFragment(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
        Fragment fragment = null;
		switch(pos)
		{
		case 0:
			fragment = Food.newInstance("Food");
			break;
		case 1:
			fragment = Electronics.newInstance("Top");
			break;
		case 2:
			fragment = Entertainment.newInstance("Entertainment");
			break;
		case 3:
			fragment = TravelFragment.newInstance("Travel");
			break;
		}
		
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int pos) {
		CharSequence res=super.getPageTitle(pos);
		switch(pos)
		{
			case 0:
				res = "Food";
				break;
			case 1:
				res = "Top";
				break;
			case 2:
				res = "Entertainment";
				break;
			case 3:
				res = "Travel";
				break;
		}
		
		return res;
	}

	@Override
	public int getCount() {
		return 4;
	}

}
