/*
 * Runs the sign-up screen: it checks the form, asks the user to confirm the mobile number, posts
 * the registration to a web service and, on success, saves the user and downloads operator lists
 * before opening RechargeActivity. Control runs from the sign-up button through validate and
 * isCodeDialog to SignupTask. Its reply then leads to openWelcCodeDialog, whose button starts a
 * chain of FetchOperators tasks ending in RechargeActivity. validate copies the form text into
 * fields that the background tasks read later, and the registered user is kept both in AppConfig
 * statics and in SharedPreferences. The login button swaps LoginFragment into the same container.
 */
package zendedex.recharge.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import zendedex.recharge.app.R;
import zendedex.recharge.app.RechargeActivity;
import zendedex.recharge.helpers.CN;
import zendedex.recharge.helpers.CustomPD;
import zendedex.recharge.helpers.DbHelper;
import zendedex.recharge.helpers.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SignupFragment extends Fragment {

	Button btSignup, btLogin;
	EditText etEmail, etPass, etMobileNo, etUname;
	/**
	 * The str* values are filled by validate on each sign-up attempt. vName and vCode come from
	 * the package info in onCreateView and stay null if that lookup throws.
	 */
	String strMobNo, strEmail, strPass, strUname, vName, vCode;
	FragmentManager fm;
	View view;

	int count = 0;
	/**
	 * Progress dialog that stays up across the whole FetchOperators chain; it is shown by the
	 * welcome dialog's button and dismissed only when the last mode, LI, finishes.
	 */
	CustomPD pd1;
	/**
	 * Greeting text taken from the third '#'-separated field of a successful sign-up reply and
	 * shown by openWelcCodeDialog.
	 */
	String strCongs = "";
	SharedPreferences spSignup;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_signup, null);

		spSignup = getActivity().getSharedPreferences(AppConfig.SP, Context.MODE_PRIVATE );
		fm = this.getActivity().getSupportFragmentManager();
		btSignup = (Button) view.findViewById(R.id.btSignup);
		btLogin = (Button) view.findViewById(R.id.btLogin);

		btLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fm.beginTransaction()
						.replace(R.id.container_login, new LoginFragment())
						.commit();

			}
		});

		etEmail = (EditText) view.findViewById(R.id.etEmail);
		etPass = (EditText) view.findViewById(R.id.etPass);
		etMobileNo = (EditText) view.findViewById(R.id.etSUMobNo);
		etUname = (EditText) view.findViewById(R.id.etUsername);

		getActivity().getActionBar().setTitle("Sign Up");

		// Any exception from the package or telephony lookup is swallowed, so sign-up still
		// proceeds, sending whatever vName, vCode and AppConfig.DEVICE_ID already hold.
		try {

			PackageInfo pInfo = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			vName = pInfo.versionName;
			vCode = String.valueOf(pInfo.versionCode);

			TelephonyManager tManager = (TelephonyManager) getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			AppConfig.DEVICE_ID = tManager.getDeviceId();
		} catch (Exception e) {
		}

		btSignup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When validation fails or there is no network connection, the click does nothing
				// further; on a failed validation the offending field shows an error.
				if (validate() ) {

					if(CN.haveNetworkConnection(getActivity())) {

						// The OTP is stored globally before the confirmation dialog opens, so it
						// is already set if SendSMS builds its message text from AppConfig.OTP.
						AppConfig.OTP = randInt(9999, 100000);
						isCodeDialog("                 " + strMobNo + "\n");
					}
				}
			}
		});
		
		return view; 
	}

	/**
	 * With min 9999 and max 100000 the bound passed to nextInt is 100000 - 9999 + 1 = 90002,
	 * giving values from 9999 through 100000.
	 */
	protected int randInt(int min, int max) {
		// The value is used as a one-time password, so use a secure generator
		SecureRandom rand = new SecureRandom();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}
	/**
	 * Fields are checked in a fixed order (mobile, username, email, password) and only the first
	 * failure gets an error, so the user fixes one field at a time. For example, mobile "98765"
	 * has length 5 and is rejected before the username is even looked at. Inputs are trimmed
	 * first, so a field of only spaces counts as empty.
	 */
	protected boolean validate() {
		boolean valid = false;
		strEmail = etEmail.getText().toString().trim(); 
		strPass = etPass.getText().toString().trim();
		strMobNo = etMobileNo.getText().toString().trim();
		strUname = etUname.getText().toString().trim();
		if (strMobNo.equals("") || strMobNo.length() < 10) {
			etMobileNo.setError("Invalid Mobile No.  !");
		} else if (strUname.equals("")) {
			etUname.setError("Username  Required !");
		} else {
			if (strEmail.equals("") || !isEmailValid(strEmail)) {
				etEmail.setError("Invalid Email Id");
			} else if (strPass.equals("")) {
				etPass.setError("Password Required !");
			} else {
				valid = true;
			}
		}
		return valid;

	}

	/**
	 * Shows a server message in a non-cancelable dialog; pressing its button also clears all four
	 * form fields through reset.
	 */
	void showDialogMsg(String msg) {
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		ab.setTitle("QuickPay");
		ab.setMessage(msg);
		ab.setCancelable(false);

		ab.setPositiveButton("Thanks!!",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int arg1) {
						di.dismiss();
						reset();
					}
				});
		ab.show();
	}

	/**
	 * Reads the stream line by line and adds "\n" after each line, so a one-line reply "abc" comes
	 * back as "abc\n". An IOException stops reading and returns whatever was gathered, and an
	 * empty stream gives "".
	 */
	String readData(InputStream stream) {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(stream));
		StringBuffer sb = new StringBuffer();
		String value;
		try {
			while ((value = reader.readLine()) != null) {
				sb.append(value + "\n");
			}
		} catch (IOException e) {
		}
		return sb.toString();
	}

	/**
	 * Builds the fragment with the given string stored under "EXTRA_MESSAGE" in its arguments.
	 */
	public static final SignupFragment newInstance(String paramString) {
		SignupFragment f = new SignupFragment();
		Bundle bundle = new Bundle(4);
		bundle.putString("EXTRA_MESSAGE", paramString);
		f.setArguments(bundle);
		return f;
	}



	/**
	 * "Ok" starts the registration request; "Edit" only closes the dialog and leaves the form as
	 * typed so the number can be corrected.
	 */
	void isCodeDialog(String msg) {
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		ab.setTitle("Is This Your Correct Number?");
		ab.setMessage(msg);

		ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int arg1) {
				di.dismiss();
				new SignupTask().execute();
			}
		});
		ab.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		ab.show();
	}
	
	/**
	 * Shows the greeting in a centred, non-cancelable dialog with background dimming switched off.
	 * The only way out is its button, which starts the operator download with mode "PR".
	 */
	void openWelcCodeDialog() {
		LayoutInflater layoutinflater = (LayoutInflater) this.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutinflater.inflate(R.layout.welcome_dialog, null);

		final Button btSubmit = (Button) popupView.findViewById(R.id.btSUContine);
		TextView tvCongs = (TextView) popupView.findViewById(R.id.tvCongts);
		tvCongs.setText(strCongs);

		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();

		alertDialog.setView(popupView);
		alertDialog.setTitle(null);
		alertDialog.setCancelable(false);

		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);

		btSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();

				pd1 = new CustomPD(getActivity());
				pd1.show();
				new FetchOperators(getActivity()).execute("PR");

			}
		});

		alertDialog.show();
	}

	public void reset() {
		etMobileNo.setText("");
		etPass.setText("");
		etUname.setText("");
		etEmail.setText("");
	}
	 public static boolean isEmailValid(String email) {
	        boolean isValid = false;

	        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
	        CharSequence inputStr = email;

	        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	        Matcher matcher = pattern.matcher(inputStr);
	        if (matcher.matches()) {
	            isValid = true;
	        }
	        return isValid;
	    }
	 

		/**
		 * Used when the server signals an outdated app; the UPDATE button opens the app's store
		 * listing, and any failure to start that activity is ignored.
		 */
		public void showPlayMsg(String string) {
			AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
			ab.setTitle("QuickPay");
			ab.setMessage(string);
			ab.setCancelable(false);

			ab.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface di, int arg1) {
					di.dismiss();

					try {
						Intent viewIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.example.recharge"));
						startActivity(viewIntent);
					} catch (Exception e) {
					}
				}
			});

			ab.show();
		}
		
		
		/**
		 * Posts the sign-up form and turns the server's '#'-separated reply into an update prompt,
		 * a welcome dialog or a plain message, while a progress dialog blocks the screen.
		 */
		class SignupTask extends AsyncTask<String, String, String> {
			CustomPD pd;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = new CustomPD(getActivity());
				pd.show();
			}
			@Override
			protected String doInBackground(String... params) {
				String innerResult = "";
				DefaultHttpClient client = new DefaultHttpClient();

				try {
					HttpPost request = new HttpPost("https://ws.recharge-service.example/ws_b2cusermaster.aspx");
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// The values sent are the ones validate stored, read here on the background
					// thread after validate has run on the UI thread.
					param.add(new BasicNameValuePair("cmobno", strMobNo));
					param.add(new BasicNameValuePair("cemail", strEmail));
					param.add(new BasicNameValuePair("cpass", strPass));
					param.add(new BasicNameValuePair("cname", strUname));
					param.add(new BasicNameValuePair("did", AppConfig.DEVICE_ID));
					param.add(new BasicNameValuePair("vName", vName));
					param.add(new BasicNameValuePair("vCode", vCode));
					param.add(new BasicNameValuePair("gcm", AppConfig.REGID));
					
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param);

					request.setEntity(entity);
					HttpResponse response = client.execute(request);
					InputSource in = new InputSource(response.getEntity().getContent());
					InputStream stream = in.getByteStream();
					innerResult = readData(stream);
					stream.close();

				} catch (Exception e) {
					e.printStackTrace();
					// This text contains no "1#", so onPostExecute shows it through showDialogMsg
					// as an ordinary message.
					innerResult = "Server Not Response";
				}

				return innerResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				pd.dismiss();
				// "-1#" must be tested before "1#", because "1#" is a substring of "-1#" and would
				// otherwise match an update reply as a success.
				if (result.contains("-1#")) {
					String[] parts = result.split("#");
					// Uses the server's own text when one follows the "#", otherwise a fixed
					// update prompt.
					if (parts.length > 1 && parts[1] != null && !parts[1].equals("")) {
						showPlayMsg(parts[1]);
					} else {
						showPlayMsg("Kindly update new version of QuickPay App from playstore");

					}

				} else if (result.contains("1#")) { // Successful Registration
					// A reply such as "1#42#Welcome" splits into parts[1] = "42" (the user id) and
					// parts[2] = "Welcome\n", the trailing newline added by readData. A reply with
					// fewer than three parts throws here.
					String[] parts = result.split("#");
					AppConfig.VAL_UID = parts[1];
					AppConfig.VAL_UNAME = strUname;
					AppConfig.MOBNO = strMobNo;
					strCongs =  parts[2];
					
					// The same details are saved to SharedPreferences, so they outlive the
					// AppConfig statics set above.
					SharedPreferences.Editor edit = spSignup.edit();
					edit.putString("cmobno", strMobNo);
					edit.putString("cname", strUname);
					edit.putString("cemail", strEmail);
					edit.putString("uid", parts[1]);
					edit.commit();
					
					openWelcCodeDialog();
				} else {
					showDialogMsg(result);
				}
			}
		}
		
		/**
		 * Posts an SMS request to AppConfig.SEND_SMS_URL carrying AppConfig.OTP, with the number
		 * prefixed by "91". A failed request yields null, and a reply is only logged.
		 */
		public class SendSMS extends AsyncTask<String, String, String> {

			Context mContext;
			Activity activity;
			CustomPD pd;
			String mode;
			DbHelper dbHelper;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = new CustomPD(getActivity());
				pd.show();
			}

			@Override
			protected String doInBackground(String... args) {
				String result = "";
				DefaultHttpClient client = new DefaultHttpClient();

				try {
					HttpPost request = new HttpPost(AppConfig.SEND_SMS_URL);
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("username", "YOUR_SMS_USERNAME"));
					param.add(new BasicNameValuePair("password", "YOUR_SMS_PASSWORD"));
					param.add(new BasicNameValuePair("from", "QKPAYS"));
					param.add(new BasicNameValuePair("to", "91" + strMobNo));
					param.add(new BasicNameValuePair("text", "QuickPay: One Time Password " + AppConfig.OTP));
					
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							param);

					request.setEntity(entity);
					HttpResponse response = client.execute(request);
					InputSource in = new InputSource(response.getEntity()
							.getContent());

					InputStream stream = in.getByteStream();
					result = readData(stream);
					stream.close();

				} catch (Exception e) {
					result = null;
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				pd.dismiss();
				if (result != null) {
					Log.d("tag12", result);
				}

			}

			/**
			 * Same line reading as the fragment's readData, except that an IOException's stack
			 * trace is printed.
			 */
			String readData(InputStream stream) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(stream));
				StringBuffer sb = new StringBuffer();
				String value;
				try {
					while ((value = reader.readLine()) != null) {
						sb.append(value + "\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return sb.toString();
			}
		}
		
		/**
		 * Downloads one operator list per run for the mode passed to execute, replaces that mode's
		 * rows in DbHelper, then starts the next mode.
		 */
		public class FetchOperators extends
				AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

			Context mContext;
			String mode;
			DbHelper dbHelper;

			public FetchOperators(Context context) {
				this.mContext = context;

				dbHelper = DbHelper.getInstance(getActivity()
						.getApplicationContext());
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(
					String... args) {
				ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					mode = args[0];
					HttpPost request = new HttpPost(
							"http://ws.recharge-service.example/b2crchcode.aspx");
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// The mode code is the only parameter, so the server returns the list for that
					// category.
					param.add(new BasicNameValuePair("Mode", args[0]));

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							param);

					request.setEntity(entity);
					HttpResponse response = client.execute(request);
					InputSource in = new InputSource(response.getEntity()
							.getContent());

					InputStream stream = in.getByteStream();
					String result = readData(stream);

					DocumentBuilder db = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(result));

					Document doc = db.parse(is);
					// For the temp-th ROW, the code takes the temp-th icode1 and tname elements in
					// document order. It therefore relies on each ROW holding exactly one of each;
					// a missing element or empty text throws, and the outer catch turns that into
					// a null result.
					NodeList rootNodeList = doc.getElementsByTagName("ROW");
					for (int temp = 0; temp < rootNodeList.getLength(); temp++) {

						NodeList nodeLst = doc.getElementsByTagName("icode1");

						Element fstElmnt = (Element) nodeLst.item(temp);
						NodeList fstNmElmntLst = fstElmnt.getChildNodes();
						String icode = fstNmElmntLst.item(0)
								.getNodeValue();

						NodeList nodeLst2 = doc.getElementsByTagName("tname");
						Element fstElmnt2 = (Element) nodeLst2.item(temp);
						NodeList fstNmElmntLst2 = fstElmnt2.getChildNodes();
						String tname = fstNmElmntLst2.item(0)
								.getNodeValue();

						// Each map holds a single entry, operator name to code, so the list has
						// one map per ROW.
						HashMap<String, String> myMap = new HashMap<String, String>();

						try {
							myMap.put(tname, icode);

							mylist.add(myMap);

						} catch (Exception e) {
							return null;
						}

					}
					return mylist;

				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> hmap) {
				super.onPostExecute(hmap);

				// a failed fetch keeps the operators stored before
				if (hmap != null) {
					dbHelper.clearOperators(mode);
					dbHelper.insertOperators(hmap, mode);
				}

				// Each mode starts the next when it finishes, giving the order PR, BL, DT, DC, UT,
				// LB, LI, one request at a time. The chain moves on even when a fetch returned
				// null.
				if (mode.equals("PR")) {
					new FetchOperators(mContext).execute("BL");
				}

				if (mode.equals("BL")) {
					new FetchOperators(mContext).execute("DT");
				}

				if (mode.equals("DT")) {
					new FetchOperators(mContext).execute("DC");
				}

				if (mode.equals("DC")) {
					new FetchOperators(mContext).execute("UT");
				}

				if (mode.equals("UT")) {
					new FetchOperators(mContext).execute("LB");
				}

				if (mode.equals("LB")) {
					new FetchOperators(mContext).execute("LI");
				}

				// Only after the last mode does the screen send the analytics event, open
				// RechargeActivity, close this activity and dismiss the progress dialog shown by
				// the welcome dialog.
				if (mode.equals("LI")) {
					analytics();
					Intent intRech = new Intent(getActivity(),
							RechargeActivity.class);
					startActivity(intRech);
					getActivity().finish();
					pd1.dismiss();
				}

			}
		}
		
		/**
		 * Sends one "Signup" event whose label carries the mobile number entered on the form.
		 */
		public void analytics() {
			  GoogleAnalytics analytics = GoogleAnalytics.getInstance(getActivity());
			  Tracker t = analytics.newTracker("UA-XXXXXXXX-X");
			  t.setScreenName("SIGNUP");	
			  t.send(new HitBuilders.EventBuilder()
					  .setCategory("Signup")
					  .setAction("Signup")
					  .setLabel(strMobNo  + " has registered")
					  .build());
		}
}
