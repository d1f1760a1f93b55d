/*
 * Public static fields hold the server endpoints, billing defaults for the payment page, the
 * signed-in user, the recharge, bill or money transfer in progress, and the loaded coupons.
 * Screens and services read and write them directly, so they act as one process-wide store that
 * starts over only with a new process. Two helpers turn a stream into text and show a one-button
 * alert.
 */
package zendedex.recharge.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import zendedex.recharge.model.CouponModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Settings and the state that the screens hand on to each other.
 */
public class AppConfig {

	// name of the preferences file that holds the signed in user
	public static String SP = "zendedex_prefs";

	// servers
	public static String B2CTRANS_URL = "https://ws.zentrix.example/WS_B2CTrans.aspx";
	public static String B2CRECHARGE_URL = "https://ws.zentrix.example/WS_B2Crecharge.aspx";
	public static String UTIL_TRASN_URL = "https://ws.zentrix.example/WS_B2CUtilTrans.aspx";
	public static String FETCH_WALLET_BALANCE = "http://ws.rechargehub.example/WS_B2CWalletBal.aspx";
	public static String SEND_SMS_URL = "http://ws.recharge-service.example/sendsms.aspx";
	/**
	 * This and the next address end in "?data=", so callers append the value straight onto the
	 * string.
	 */
	public static String REGISTER_CUTOMER_URL = "http://ws.zentrix.example/MTCustomerRegister.aspx?data=";
	public static String ADD_BENIFECIARY_URL = "http://ws.zentrix.example/MTAddBeneficiary.aspx?data=";
	public static String MT_IMPS_URL = "https://ws.zentrix.example/WS_B2CIMPS.aspx";
	public static String RSA_URL = "http://ws.zentrix.example/GetRSA.aspx";
	public static String RECHARGE_REDIRECT_URL = "http://ws.zentrix.example/ccavResponseHandler.jsp";
	public static String MT_REDIRECT_URL = "http://ws.zentrix.example/mt/ccavResponseHandler.jsp";
	public static String MT_CANCEL_URL = "http://ws.zentrix.example/mt/ccavResponseHandler.jsp";
	/**
	 * COUPONS_TAG, COUPONS_URL and arrCM are parallel: index i in each is the same category, and
	 * all three hold four entries.
	 */
	public static String[] COUPONS_TAG = { "Food", "Top", "Entertainment", "Travel" };
	public static String[] COUPONS_URL = {
			"http://ws.zentrix.example/vouchers.aspx?cat=Food",
			"http://ws.zentrix.example/vouchers.aspx?cat=Top",
			"http://ws.zentrix.example/vouchers.aspx?cat=Entertainment",
			"http://ws.zentrix.example/vouchers.aspx?cat=Travel" };

	// payment page
	public static String MERCHANT_ID = "YOUR_MERCHANT_ID";
	public static String BILLNAME = "Zendedex", BILLADDR = "", BILLCITY = "", BSTATE = "",
			BZIP = "", BCOUNTRY = "India", BTEL = "", BEMAIL = "";

	// signed in user and device
	public static String VAL_UID = "-1", VAL_UNAME = "", MOBNO = "", DEVICE_ID = "", REGID = "";
	/**
	 * Kept as text; tests wait for the loaded form, such as "500.00" after a balance of 500.
	 */
	public static String VAL_WALLET_BALANCE = "0";
	public static int OTP;

	// recharge and bill in progress
	public static String SELECTED_OPERATOR = "Select Operator";
	public static String SELECTED_UT_OPERATOR = "Select Operator";
	/**
	 * These stay null until a recharge or bill screen fills them; nothing in this class resets
	 * them between orders.
	 */
	public static String VAL_MODE, RECH_MOBNO, RECH_AMOUNT, RECH_OPCODE, RECH_OPNAME,
			RECH_ORDERID, RECH_TYPE, UT_RECH_TYPE, UT_ACCNO, UT_DOB, VAL_TID;

	// money transfer in progress
	public static String MT_TID, MT_ORDERID, MT_AMOUNT;

	// coupons: one list per category of COUPONS_TAG, and the picked ones
	@SuppressWarnings("unchecked")
	public static ArrayList<CouponModel>[] arrCM = new ArrayList[] { new ArrayList<CouponModel>(),
			new ArrayList<CouponModel>(), new ArrayList<CouponModel>(), new ArrayList<CouponModel>() };
	/**
	 * Coupons the user picked for the current order, kept apart from the per-category lists.
	 */
	public static ArrayList<CouponModel> arrSelCoupons = new ArrayList<CouponModel>();
	public static boolean IS_COUPON_LOADED = false;
	public static String VID, VVVALUE, MNM, VNM, SDT, EDT, EDESC, VURL;

	// bank picked in the banks list for a wallet claim
	public static int SEL_BANK = 0;

	/**
	 * Reads line by line with the platform default charset and appends "\n" after each line, so
	 * "a\r\nb" becomes "a\nb\n"; an IOException ends the loop and returns what was read so far,
	 * and the stream is left open.
	 */
	public static String readData(InputStream isr) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(isr));
		StringBuffer buffer = new StringBuffer();
		String value;
		try {
			while ((value = reader.readLine()) != null) {
				buffer.append(value + "\n");
			}
		} catch (IOException e) {
		}
		return buffer.toString();
	}

	/**
	 * Needs a context that can show a window, such as an activity, on the main thread; Ok only
	 * dismisses.
	 */
	public static void showDialogMsg(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Zendedex");
		builder.setMessage(msg);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
