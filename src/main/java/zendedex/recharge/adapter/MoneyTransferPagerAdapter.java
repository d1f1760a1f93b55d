/*
 * Provides the three steps of the money transfer flow as ViewPager pages: registering a customer,
 * adding a beneficiary and submitting a payment. Fragments are built by position and kept by the
 * FragmentManager once created. Tab titles come from their own switch, so positions 1 and 2 show
 * text different from the label each fragment is created with.
 */
package zendedex.recharge.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import zendedex.recharge.fragments.AddBenificiaryFragment;
import zendedex.recharge.fragments.CustomerRegister;
import zendedex.recharge.fragments.SubmitPaymentFragmnet;

public class MoneyTransferPagerAdapter extends FragmentPagerAdapter{

	public MoneyTransferPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
	    Fragment fragment=null;
		
		switch (pos) {
		case 0:
			fragment = CustomerRegister.newInstance("Register");
			break;
		case 1:
			fragment = AddBenificiaryFragment.newInstance("Add Benificiary");
			break;
		case 2:
			fragment = SubmitPaymentFragmnet.newInstance("Transfer");
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int pos) {
		CharSequence res = super.getPageTitle(pos);
		
		switch (pos) {
		case 0:
			res = "Register";
			break;
		case 1:
			res = "Add Benifeciary";
			break;			
		case 2:
			res = "Money Transfer";
			break;
		default:
			break;
		}
		return res;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
