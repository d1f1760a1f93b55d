/*
 * Runs the coupon-picking and payment screen for a recharge or utility bill: a tabbed ViewPager of
 * coupon pages, a message line with the amount, and two buttons for paying directly or from the
 * wallet balance. Both buttons first set a new transaction id and order id in AppConfig. If a
 * coupon is selected, AddCouponTask posts it first, and its result picks the next task by isWallet
 * and isUtil. Direct payments open the web payment activity once the server answers OK. Wallet
 * payments make two posts in a row, tracked by isCALL2, and show the last reply in a dialog that
 * clears coupons and closes the screen. Shared state lives in AppConfig statics: amount, balance,
 * ids and the selected-coupon list.
 */
package zendedex.recharge.app;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendedex.recharge.adapter.CouponsPageFragment;
import zendedex.recharge.helpers.CustomPD;
import zendedex.recharge.helpers.ServiceUtility;
import zendedex.recharge.helpers.AppConfig;
import zendedex.recharge.model.CouponModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

/**
 * Implements ActionBar.TabListener so the tabs added in initViewPager call back into onTabSelected
 * to move the pager.
 */
public class CouponsActivity extends ActionBarActivity implements
		ActionBar.TabListener {
	// Declaring all variables for implementing the coupons functionality
	CouponsPageFragment pageAdapter;
	ViewPager mViewPager;
	ActionBar actionBar;
	/**
	 * Static so showCoupons and showToast can update the message without an instance; both views
	 * are assigned in onCreate, so those methods need onCreate to have run first.
	 */
	static LinearLayout ll;
	static TextView tvMsg;
	Button btDirect, btWallet;

	/**
	 * Shared by RechargeWalletTask and UtilityWalletTask: false while the first wallet post is
	 * pending, then set true once its result is handled, so the next result is treated as the
	 * final reply.
	 */
	boolean isCALL2 = false; // for wallet url call
	boolean isUtil = false; // for utility bill payment
	/**
	 * Set by whichever button was pressed, and read later by AddCouponTask to choose the wallet or
	 * the direct follow-up task.
	 */
	boolean isWallet = false;
	/**
	 * Category from the launching intent's "cat" extra; the value "UT" switches every payment path
	 * to the utility tasks.
	 */
	String cat = "";
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Set Content View
		setContentView(R.layout.activity_coupons);
		mContext = this;
		// Initialize global Array of Selected Coupons
		AppConfig.arrSelCoupons = new ArrayList<CouponModel>();
		// The action bar must be set up first because initViewPager adds one tab to it per page.
		initActionBar();
		initViewPager();
		// Started at once so the balance can arrive while the user picks coupons; the wallet
		// dialog reads whatever value is stored when it opens.
		new FetchWallBal().execute();
		
		Intent next = getIntent();
		cat = next.getStringExtra("cat");
		// Read before the buttons are wired, since both click paths branch on isUtil.
		isUtil = cat.equals("UT"); // for the utility cases
		tvMsg = (TextView) findViewById(R.id.tvCouponMSg);
		ll = (LinearLayout) findViewById(R.id.llMsg);
		btDirect = (Button) findViewById(R.id.btProceedDirect);
		btWallet = (Button) findViewById(R.id.btProceedWallet);
		// Starts with the amount only; showCoupons and showToast later replace this text.
		tvMsg.setText(" Pay Rs." + AppConfig.RECH_AMOUNT);
		btWallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openPayWallet();
			}
		});

		btDirect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isWallet = false;
				// New ids on each press; the order id is "EZ" followed by the randInt result.
				// AddCouponTask and the payment tasks all send these same values as tid and
				// orderid.
				AppConfig.VAL_TID = String.valueOf(ServiceUtility.randInt(9999999, 100000000));
				AppConfig.RECH_ORDERID = "EZ"
						+ ServiceUtility.randInt(999999, 10000000);
				// Make recharge normally, with the picked coupon added to the order first
				if (AppConfig.arrSelCoupons.size() > 0) {
					new AddCouponTask().execute();
				} else if (!isUtil) {
					startRechargeWeb();
				} else {
					new UtilityDirectTask()
							.execute(AppConfig.UTIL_TRASN_URL, "0");
				}
			}
		});
	}

	/**
	 * Example: one coupon and amount 100 gives "Selected 1 Pay Rs.100". With two or more, the text
	 * warns that only one coupon applies, since AddCouponTask sends only the first.
	 */
	public static void showCoupons() {
		if (AppConfig.arrSelCoupons.size() <= 1)
			tvMsg.setText("Selected " + AppConfig.arrSelCoupons.size()
					+ " Pay Rs." + AppConfig.RECH_AMOUNT);
		else
			tvMsg.setText("Only 1 coupon can be used in one recharge \nPay Rs."
					+ AppConfig.RECH_AMOUNT);
	}

	/**
	 * Writes to the same static tvMsg as showCoupons, replacing any count shown there.
	 */
	public static void showToast() {
		tvMsg.setText("Only one coupn can be selected at a time."
				+ "\nPlease Unselect old before changing selection\nPay Rs."
				+ AppConfig.RECH_AMOUNT);
	}

	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cust_action_bar));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		setTitle("Zentrix");
	}

	/**
	 * Links pager and tabs both ways: swiping selects the matching tab and retitles the bar, and
	 * onTabSelected moves the pager when a tab is tapped.
	 */
	private void initViewPager() {
		pageAdapter = new CouponsPageFragment(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.coupons_pager);
		mViewPager.setAdapter(pageAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

						// Keeps the bar title in step with the visible page.
						actionBar.setTitle(pageAdapter.getPageTitle(position));
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// add tab
		for (int i = 0; i < pageAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(pageAdapter.getPageTitle(i)).setTabListener(this));
		}
	}

	// Starts the payment activity
	void startWeb() {
		Intent next = new Intent(this, CCAvenueRechargeActivity.class);
		startActivity(next);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu.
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

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab position can be used as the page index because tabs were added in page order.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Passes AppConfig.RECHARGE_REDIRECT_URL as the "redirecturl" extra, unlike startWeb, which
	 * sends no extras.
	 */
	void startRechargeWeb() {
		Intent next = new Intent(CouponsActivity.this,
				CCAvenueRechargeActivity.class);
		next.putExtra("redirecturl", AppConfig.RECHARGE_REDIRECT_URL);
		startActivity(next);
	}

	/**
	 * Used for both errors and final results; pressing Ok clears every coupon selection and closes
	 * this screen.
	 */
	void showDialogMsg(String msg) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("Zentrix");
		ab.setMessage(msg);
		ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface di, int arg1) {
				di.dismiss();
				clearAllCoupons(); // clear any selections
				finish();
			}
		});
		ab.show();
	}

	@Override
	public void onBackPressed() {
		// The selection is cleared after the default back handling, so leaving by back leaves no
		// coupon marked in the shared lists.
		super.onBackPressed();
		clearAllCoupons();
	}

	/**
	 * Unselects the picked coupons and every coupon in each AppConfig.arrCM list, then empties the
	 * selected list; clearing last keeps the entries reachable for the first loop.
	 */
	protected void clearAllCoupons() {
		int i;
		for (i = 0; i < AppConfig.arrSelCoupons.size(); i++) {
			AppConfig.arrSelCoupons.get(i).setSelected(false);
		}
		for (i = 0; i < AppConfig.arrCM.length; i++) {
			for (int j = 0; j < AppConfig.arrCM[i].size(); j++) {
				AppConfig.arrCM[i].get(j).setSelected(false);
			}
		}
		AppConfig.arrSelCoupons.clear();
	}

	void openPayWallet() {
		// The dialog shows the stored balance and amount, and its Proceed button starts the wallet
		// flow.
		final Dialog ab = new Dialog(this);
		ab.setContentView(R.layout.pay_wallet_dialog);
		ab.setTitle("Zentrix Credits");

		TextView tvBal = (TextView) ab.findViewById(R.id.tvPWBalance);
		TextView tvAmount = (TextView) ab.findViewById(R.id.tvPWAmount);
		Button btCancel = (Button) ab.findViewById(R.id.btPWCancel);
		Button btPayWall = (Button) ab.findViewById(R.id.btPWProceed);

		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ab.dismiss();
			}
		});
		btPayWall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ab.dismiss();
				isWallet = true;
				// Same id generation as the direct button, so each wallet attempt also gets its
				// own order id.
				AppConfig.VAL_TID = String.valueOf(ServiceUtility.randInt(9999999, 100000000));
				AppConfig.RECH_ORDERID = "EZ"
						+ ServiceUtility.randInt(999999, 10000000);
				// Both values are strings parsed as doubles. For example, amount "150" against
				// balance "200.00" passes, while "250" fails and shows the insufficient-credit
				// dialog, which also clears coupons and closes the screen.
				if (Double.parseDouble(AppConfig.RECH_AMOUNT) <= Double
						.parseDouble(AppConfig.VAL_WALLET_BALANCE)) {
					// A selected coupon is posted first, and AddCouponTask then starts the wallet
					// task because isWallet is true.
					if (AppConfig.arrSelCoupons.size() > 0) {
						new AddCouponTask().execute();
					} else {
						if (isUtil)
							new UtilityWalletTask()
									.execute(AppConfig.UTIL_TRASN_URL);
						else
							new RechargeWalletTask()
									.execute(AppConfig.B2CTRANS_URL);
					}
				} else {
					showDialogMsg("You have insufficient Zentrix Credits");
				}

			}
		});
		tvBal.setText(AppConfig.VAL_WALLET_BALANCE);
		tvAmount.setText("Rs." + AppConfig.RECH_AMOUNT);
		ab.show();
	}

	/**
	 * Appends a newline after every line, so a body of "OK" comes back as "OK\n"; callers trim
	 * before comparing. A read error stops reading and returns what was gathered so far.
	 */
	String readData(InputStream isr) {
		BufferedReader b = new BufferedReader(new InputStreamReader(isr));
		StringBuffer str = new StringBuffer();
		String value;
		try {
			while ((value = b.readLine()) != null) {
				value = value + "\n";
				str.append(value);
			}
		} catch (IOException i) {
		}
		return str.toString();
	}

	/************************************************************
	 * InnerClass to register the selected coupon with the order, then
	 * continue with the payment
	 ************************************************************/
	class AddCouponTask extends AsyncTask<String, String, String> {
		/**
		 * Progress dialog shown from onPreExecute until the result arrives in onPostExecute.
		 */
		CustomPD pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomPD(mContext);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String innerResult = "";
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(
						"https://ws.zentrix.example/WS_B2CAddCoupon.aspx");
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// Only the first selected coupon is sent; its fields are copied into AppConfig
				// statics before being posted.
				CouponModel cm = AppConfig.arrSelCoupons.get(0);
				// Fill the coupon details to be passed
				AppConfig.VID = cm.getVoucherId();
				AppConfig.VVVALUE = cm.getVoucherValue();
				AppConfig.MNM = cm.getMerchantName();
				AppConfig.VNM = cm.getVoucherName();
				AppConfig.SDT = cm.getStartDate();
				AppConfig.EDT = cm.getEndDate();
				AppConfig.EDESC = cm.getVoucherDesc();
				AppConfig.VURL = cm.getVoucherURL();

				param.add(new BasicNameValuePair("vvalue", AppConfig.VVVALUE));
				param.add(new BasicNameValuePair("vid", AppConfig.VID));
				param.add(new BasicNameValuePair("vurl", AppConfig.VURL));
				// Uses the order id and tid set by the button handler, so these must be generated
				// before this task starts.
				param.add(new BasicNameValuePair("orderid",
						AppConfig.RECH_ORDERID));
				param.add(new BasicNameValuePair("vnm", AppConfig.VNM));
				param.add(new BasicNameValuePair("mnm", AppConfig.MNM));
				param.add(new BasicNameValuePair("sdt", AppConfig.SDT));
				param.add(new BasicNameValuePair("edt", AppConfig.EDT));
				param.add(new BasicNameValuePair("edesc", AppConfig.EDESC));
				param.add(new BasicNameValuePair("tid", AppConfig.VAL_TID));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param);
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				InputSource in = new InputSource(response.getEntity()
						.getContent());

				InputStream isr = in.getByteStream();
				innerResult = readData(isr);

				isr.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Null marks a failed request. onPostExecute tests only for null, so any reply
				// body, even an error text, lets the payment continue.
				innerResult = null;
			}
			return innerResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			Log.d("tag12", "Coupon REsult " + result);
			if (result == null) {
				showDialogMsg("Server Not Response");
			} else if (isWallet) {
				if (isUtil)
					new UtilityWalletTask().execute(AppConfig.UTIL_TRASN_URL);
				else
					new RechargeWalletTask().execute(AppConfig.B2CTRANS_URL);
			} else {
				if (isUtil) {
					new UtilityDirectTask()
							.execute(AppConfig.UTIL_TRASN_URL, "0");
				} else {
					new RechargeDirectTask().execute(AppConfig.B2CTRANS_URL,
							"0");
				}
			}
		}
	}

	/************************************************************
	 * InnerClass to fetch the wallet balance
	 ************************************************************/
	class FetchWallBal extends AsyncTask<String, String, String> {
		/**
		 * Holds the reply; null after a failed request.
		 */
		String innerResult = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				// Sends only the user id; onPostExecute parses the reply body as the balance.
				HttpPost request = new HttpPost(AppConfig.FETCH_WALLET_BALANCE);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("userid", AppConfig.VAL_UID));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param);
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				InputSource in = new InputSource(response.getEntity()
						.getContent());

				InputStream isr = in.getByteStream();
				innerResult = readData(isr);
				isr.close();
			} catch (Exception e) {
				e.printStackTrace();
				innerResult = null;
			}
			return innerResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result == null) {
					// No reply means a balance of zero, so the wallet check then fails for any
					// positive amount.
					AppConfig.VAL_WALLET_BALANCE = "0";
				} else {
					// parseDouble ignores the trailing newline that readData adds, so "123.456\n"
					// is stored as "123.46". A body that is not a number throws, is caught, and
					// leaves the previous balance in place.
					double bal = Double.parseDouble(result);
					AppConfig.VAL_WALLET_BALANCE = String.format("%.2f", bal);
				}
			} catch (Exception e) {

			}
		}
	}

	/************************************************************
	 * InnerClass to start the recharge directly using WS when wallet is
	 * not used.
	 ************************************************************/
	class RechargeDirectTask extends AsyncTask<String, String, String> {

		CustomPD pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomPD(mContext);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String innerResult = "";
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				// Posts to AppConfig.B2CTRANS_URL with iswallet "0". The result is the body text,
				// or "Server Not Response" on failure, and is never null, so onPostExecute can
				// trim it.
				HttpPost request = new HttpPost(AppConfig.B2CTRANS_URL);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// Fill the values to be sent
				param.add(new BasicNameValuePair("mobileno",
						AppConfig.RECH_MOBNO));
				param.add(new BasicNameValuePair("umob", AppConfig.MOBNO));
				param.add(new BasicNameValuePair("userid", AppConfig.VAL_UID));
				param.add(new BasicNameValuePair("amount", AppConfig.RECH_AMOUNT));
				param.add(new BasicNameValuePair("oprcode", AppConfig.RECH_OPCODE));
				param.add(new BasicNameValuePair("iswallet", "0"));
				param.add(new BasicNameValuePair("type", AppConfig.RECH_TYPE));
				param.add(new BasicNameValuePair("oprname", AppConfig.RECH_OPNAME));
				param.add(new BasicNameValuePair("orderid",
						AppConfig.RECH_ORDERID));
				param.add(new BasicNameValuePair("tid", AppConfig.VAL_TID));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param);
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				InputSource in = new InputSource(response.getEntity()
						.getContent());

				InputStream isr = in.getByteStream();
				innerResult = readData(isr);

				isr.close();
			} catch (Exception e) {
				e.printStackTrace();
				innerResult = "Server Not Response";
			}
			return innerResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			Log.d("tag12", "Recharge Result " + result);
			// Only an OK reply opens the payment page; any other text, including the failure
			// message, is shown in the dialog that closes the screen.
			if (result.trim().equalsIgnoreCase("OK")) {
				startRechargeWeb();
			} else {
				// Show the error message
				showDialogMsg(result);
			}
		}
	}

	/************************************************************
	 * InnerClass to make the recharge when wallet payment is used
	 ************************************************************/
	class RechargeWalletTask extends AsyncTask<String, String, String> {
		CustomPD pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomPD(mContext);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String innerResult = "";
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				// The URL comes from the caller: B2CTRANS_URL for the first post and
				// B2CRECHARGE_URL for the second, with the same fields both times.
				HttpPost request = new HttpPost(params[0]);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// Fill the values to be sent
				param.add(new BasicNameValuePair("mobileno",
						AppConfig.RECH_MOBNO));
				param.add(new BasicNameValuePair("userid", AppConfig.VAL_UID));
				param.add(new BasicNameValuePair("umob", AppConfig.MOBNO));
				param.add(new BasicNameValuePair("amount", AppConfig.RECH_AMOUNT));
				param.add(new BasicNameValuePair("oprcode", AppConfig.RECH_OPCODE));
				param.add(new BasicNameValuePair("oprname", AppConfig.RECH_OPNAME));
				param.add(new BasicNameValuePair("orderid",
						AppConfig.RECH_ORDERID));
				param.add(new BasicNameValuePair("tid", AppConfig.VAL_TID));
				param.add(new BasicNameValuePair("iswallet", "1"));
				param.add(new BasicNameValuePair("type", AppConfig.RECH_TYPE));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param);
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				InputSource in = new InputSource(response.getEntity()
						.getContent());

				InputStream isr = in.getByteStream();
				innerResult = readData(isr);

				isr.close();
			} catch (Exception e) {
				e.printStackTrace();
				innerResult = "Server Not Response";
			}
			return innerResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Two-step flow: the first reply must be OK to start a second task against
			// B2CRECHARGE_URL. That second task finds isCALL2 already true and shows its reply as
			// the final message.
			if (!isCALL2) { // first call is made to wallet
				if (result.trim().equalsIgnoreCase("OK")) {
					// call second call to recharge
					new RechargeWalletTask().execute(AppConfig.B2CRECHARGE_URL);
				} else {
					showDialogMsg(result);
				}
			}

			if (isCALL2) { // second call to recharge is made
				// clear any coupons that are selected
				showDialogMsg(result);
			}

			// Set after either branch. It runs before the second task's onPostExecute because both
			// callbacks run on the UI thread in turn.
			isCALL2 = true; // set true for first call made to wallet
		}
	}

	/************************************************************
	 * InnerClass to pay a utility bill without using wallet to pay
	 ************************************************************/

	class UtilityDirectTask extends AsyncTask<String, String, String> {
		CustomPD pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomPD(mContext);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String innerResult = "";
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(params[0]);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// Fill the values to be sent
				param.add(new BasicNameValuePair("mobileno",
						AppConfig.RECH_MOBNO));
				param.add(new BasicNameValuePair("userid", AppConfig.VAL_UID));
				param.add(new BasicNameValuePair("amount", AppConfig.RECH_AMOUNT));
				param.add(new BasicNameValuePair("oprcode", AppConfig.RECH_OPCODE));
				param.add(new BasicNameValuePair("iswallet", "0"));
				param.add(new BasicNameValuePair("type", "2")); // type 2 for
																// utility
				param.add(new BasicNameValuePair("oprname", AppConfig.RECH_OPNAME));
				param.add(new BasicNameValuePair("orderid",
						AppConfig.RECH_ORDERID));
				param.add(new BasicNameValuePair("tid", AppConfig.VAL_TID));
				// Adds the bill account fields from AppConfig, which the mobile recharge tasks do
				// not send.
				param.add(new BasicNameValuePair("dob", AppConfig.UT_DOB));
				param.add(new BasicNameValuePair("accno", AppConfig.UT_ACCNO));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param);
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				InputSource in = new InputSource(response.getEntity()
						.getContent());

				InputStream isr = in.getByteStream();
				innerResult = readData(isr);

				isr.close();
			} catch (Exception e) {
				e.printStackTrace();
				innerResult = "Server Not Response";
			}
			return innerResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Same outcome rules as RechargeDirectTask: OK opens the payment page, and anything
			// else is shown in the closing dialog.
			if (result.trim().equalsIgnoreCase("OK")) {
				startRechargeWeb();
			} else {
				// Show the error message
				showDialogMsg(result);
			}
		}
	}

	/************************************************************
	 * InnerClass to pay a utility bill using wallet to pay
	 ************************************************************/
	class UtilityWalletTask extends AsyncTask<String, String, String> {
		CustomPD pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomPD(mContext);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String innerResult = "";
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(params[0]);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// Fill the values to be sent
				param.add(new BasicNameValuePair("mobileno",
						AppConfig.RECH_MOBNO));
				param.add(new BasicNameValuePair("userid", AppConfig.VAL_UID));
				param.add(new BasicNameValuePair("amount", AppConfig.RECH_AMOUNT));
				param.add(new BasicNameValuePair("oprcode", AppConfig.RECH_OPCODE));
				param.add(new BasicNameValuePair("oprname", AppConfig.RECH_OPNAME));
				param.add(new BasicNameValuePair("orderid",
						AppConfig.RECH_ORDERID));
				param.add(new BasicNameValuePair("tid", AppConfig.VAL_TID));
				param.add(new BasicNameValuePair("dob", AppConfig.UT_DOB));
				param.add(new BasicNameValuePair("accno", AppConfig.UT_ACCNO));
				param.add(new BasicNameValuePair("iswallet", "1"));
				param.add(new BasicNameValuePair("type", "2")); // type 2 for
																// utility

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param);
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				InputSource in = new InputSource(response.getEntity()
						.getContent());

				InputStream isr = in.getByteStream();
				innerResult = readData(isr);

				isr.close();
			} catch (Exception e) {
				e.printStackTrace();
				innerResult = "Server Not Response";
			}
			return innerResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Mirrors RechargeWalletTask: an OK first reply sends the same fields again to a fixed
			// bill-payment address, and the shared isCALL2 flag marks that second reply as final.
			if (!isCALL2) {
				if (result.trim().equalsIgnoreCase("OK")) {
					// call second call to recharge
					new UtilityWalletTask()
							.execute("https://ws.zentrix.example/WS_B2CrechargeBill.aspx");
				} else {
					showDialogMsg(result);
				}
			}
			if (isCALL2) {
				// clear any coupons that are selected
				showDialogMsg(result);
			}
			isCALL2 = true;

		}
	}

}
