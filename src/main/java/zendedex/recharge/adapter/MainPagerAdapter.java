/*
 * Supplies the seven main screens to a ViewPager, one fragment class per position, each created
 * with the same label used as its tab title. As a plain pager adapter, it lets the FragmentManager
 * keep and reuse fragments once created, so getItem is normally called only the first time a page
 * is needed. Adding a screen means adding a case to both switches and raising the count.
 */
package zendedex.recharge.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import zendedex.recharge.fragments.AboutUsFragment;
import zendedex.recharge.fragments.ComplaintRegsFragment;
import zendedex.recharge.fragments.ContactUsFragment;
import zendedex.recharge.fragments.MoneyTransferFragment;
import zendedex.recharge.fragments.RechargeFragment;
import zendedex.recharge.fragments.UtilityFragment;
import zendedex.recharge.fragments.WalletFragment;

public class MainPagerAdapter extends FragmentPagerAdapter{

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment fragment = null;
		switch(pos)
		{
		case 0:
			fragment = RechargeFragment.newInstance("Recharge");
			break;
		case 1: 
			fragment = UtilityFragment.newInstance("Utility");
			break;
		case 2: 
			fragment = MoneyTransferFragment.newInstance("Money Transfer");
			break;
		case 3: 
			fragment = WalletFragment.newInstance("EzyPoints");
			break;
		case 4: 
			fragment = ComplaintRegsFragment.newInstance("Complaint");
			break;
		case 5: 
			fragment = AboutUsFragment.newInstance("About Us");
			break;
		case 6:						
			fragment = ContactUsFragment.newInstance("Contact Us");
			break;
			

		}
		
		
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int pos) {
		// The base title serves only as a fallback for positions without a case, which getCount
		// keeps the pager from asking for.
		CharSequence res=super.getPageTitle(pos);
		
		switch(pos)
		{
		case 0:
			res = "Recharge";
			break;
		case 1:
			res = "Utility";
			break;
		case 2:
			res = "Money Transfer";
			break;
		case 3:
			res = "EzyPoints";
			break;
		
		case 4:
			res = "Complaint";
			break;
		case 5:
			res = "About Us";
			break;
		case 6:
			res = "Contact Us";
			break;
		}
		
		return res;
	}

	@Override
	public int getCount() {
		// Must equal the number of cases above; a higher value would hand the pager a null
		// fragment for the extra positions.
		return 7;
	}

}
