/*
 * Logs a user in by posting the mobile number, password, device id, app version and
 * AppConfig.REGID to the login endpoint, then acts on the text reply. Text with "-1#" prompts an
 * app update. Text with "1#" saves the user id to AppConfig and the shared preferences, then runs
 * a chain of FetchOperators tasks. The chain downloads operator lists for the modes PR, BL, DT,
 * DC, UT, LB and LI in that order and stores each one through DbHelper. After LI it sends an
 * analytics event, opens RechargeActivity and finishes the host activity. The signup button swaps
 * in SignupFragment.
 */
package zendedex.recharge.fragments;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

public class LoginFragment extends Fragment {

	View view;
	Button btSignup, btLogin;
	EditText etMobNo, etPass;
	/**
	 * vName and vCode are taken from the package info in onCreateView and posted with each login.
	 */
	String strMobNo, strPass, vName, vCode;
	FragmentManager fm;
	Context mContext;
	SharedPreferences spLogin;
	/**
	 * This progress dialog spans the whole fetch chain: it is shown once login succeeds and
	 * dismissed only after the LI step.
	 */
	CustomPD pd1;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_login, null);
		mContext = getActivity();
		getActivity().getActionBar().setBackgroundDrawable(	getResources().getDrawable(R.drawable.cust_action_bar));

		fm = getActivity().getSupportFragmentManager();
		registerViews();
		
		// These reads share one try block, so a failure is only logged. Any value not yet assigned
		// keeps its earlier value, which is null for vName and vCode on a new fragment.
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(
							getActivity().getPackageName(), 0);
			vName = pInfo.versionName;
			vCode = String.valueOf(pInfo.versionCode);
			TelephonyManager telephonyManager = (TelephonyManager) getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// AppConfig.DEVICE_ID is static and is read later by LoginTask as the "did" parameter.
			AppConfig.DEVICE_ID = telephonyManager.getDeviceId();

		} catch (Exception e) {
			e.printStackTrace();
		}

		spLogin = getActivity().getSharedPreferences(AppConfig.SP,Context.MODE_PRIVATE);	
		return view;
	}

	private void registerViews() {
		etMobNo = (EditText) view.findViewById(R.id.etMobNo);
		etPass = (EditText) view.findViewById(R.id.etPass);
		
		btLogin = (Button) view.findViewById(R.id.btLogin);
		btSignup = (Button) view.findViewById(R.id.btLSignup);
		
		btSignup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The transaction uses replace without addToBackStack, so the login form is
				// swapped out rather than kept underneath.
				fm.beginTransaction().replace(R.id.container_login,new SignupFragment()).commit();
			}
		});
		
		btLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (v == btLogin) {
					if (validate()) {

						// The connection is checked first, so no task starts offline; the user
						// gets a dialog instead.
						if (CN.haveNetworkConnection(mContext)) {
							new LoginTask().execute();
						} else {
							showDialogMsg("No Internet Connection !");
						}

					}
				}
			}
		});
	}

	/**
	 * Stores the trimmed mobile number and password in fields that LoginTask posts. The mobile
	 * number is checked first, and only the first empty field is marked.
	 */
	protected boolean validate() {
		boolean valid = false;
		strMobNo = etMobNo.getText().toString().trim();
		strPass = etPass.getText().toString().trim();

		if (strMobNo.equals("")) {
			etMobNo.setError("Mobile No Required !");
		} else if (strPass.equals("")) {
			etPass.setError("Password Required !");
		} else {
			valid = true;
		}

		return valid;

	}
	
	public final static LoginFragment newInstance(String message) {

		LoginFragment fragment = new LoginFragment();
		Bundle bundle = new Bundle(3);
		bundle.putString("EXTRA_MESSAGE", message);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	void showDialogMsg(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("RechargeHub");
		builder.setMessage(msg);
		builder.setPositiveButton("Thanks!!",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
		builder.show();
	}
	
	public void showPlayMsg(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("RechargeHub");
		builder.setMessage(message);
		// The dialog cannot be cancelled. Its only button opens the store listing through
		// ACTION_VIEW, and any exception from startActivity is swallowed.
		builder.setCancelable(false);
		builder.setPositiveButton("UPDATE",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							Intent viewIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=zendedex.recharge.app"));
							startActivity(viewIntent);
						} catch (Exception e) {
						}
					}
				});
		builder.show();
	}
	
	class LoginTask extends AsyncTask<String, String, String> {

		CustomPD pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomPD(getActivity());
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Because this starts empty, a failed request returns "". That string matches none of
			// the checks in onPostExecute, so only the progress dialog is closed.
			String innerResult = "";
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost request;

			try {
				request = new HttpPost(
						"https://ws.rechargehub.example/WS_B2Celogin.aspx");
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("cmobno", strMobNo));
				param.add(new BasicNameValuePair("cpass", strPass));
				param.add(new BasicNameValuePair("did", AppConfig.DEVICE_ID));
				param.add(new BasicNameValuePair("vName", vName));
				param.add(new BasicNameValuePair("vCode", vCode));
				param.add(new BasicNameValuePair("gcm", AppConfig.REGID));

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
			}
			return innerResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			// This check is independent of the branches below, so a reply can show this dialog and
			// still go on to the update or success path.
			if (result.contains("Please enter")) {
				showDialogMsg(result);
			}
			// The "-1#" test must come before "1#", because "-1#" also contains "1#". For example,
			// "-1#Update now" shows "Update now". A bare "-1#" splits to one part, because
			// trailing empty strings are dropped, so the default message is used.
			if (result.contains("-1#")) {
				String[] parts = result.split("#");
				if (parts.length > 1 && parts[1] != null && !parts[1].equals("")) {
					showPlayMsg(parts[1]);
				} else {
					showPlayMsg("Kindly update new version of RechargeHub App from playstore");
				}
			} else if (result.contains("1#")) {
				String[] parts = result.split("#");
				// parts[1] is the text between the first and second '#'. For "1#4521" read through
				// readData, it is "4521\n", because the trailing newline stays attached.
				AppConfig.VAL_UID = parts[1];
				AppConfig.MOBNO = strMobNo;
				SharedPreferences.Editor edit = spLogin.edit();
				edit.putString("cmobno", strMobNo);
				edit.putString("uid", AppConfig.VAL_UID);
				edit.putString("cpass", strPass);
				edit.putString("cname", strPass);
				// commit() writes synchronously, so the uid is on disk before the operator fetch
				// starts.
				edit.commit();
				pd1 = new CustomPD(getActivity());
				pd1.show();
				// "PR" is the first mode in the chain; each later mode is started from
				// onPostExecute.
				new FetchOperators(getActivity()).execute("PR");
				
			}
		}
	}

	/**
	 * Same reader as in the registration task: "\n" is added after every line, and on an
	 * IOException the partial text is returned.
	 */
	String readData(InputStream isr) {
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
	
	// Google Analytics
	public void analytics() {
		Log.d("tag12", "Google Analytics ");
		Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(
				"UA-00000000-0");
		t.setScreenName("LOGIN");
		t.send(new HitBuilders.EventBuilder().setCategory("Login")
				.setAction("Login")
				.setLabel(strMobNo + " has Logged In App").build());
	}


	// Fetches the operator list for one mode, then chains to the next mode; after the last one opens the recharge screen
		public class FetchOperators extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

			Context mContext;
			String mode;
			DbHelper dbHelper;

			public FetchOperators(Context mContext) {
				this.mContext = mContext;
				// getActivity() must still be non-null when each step of the chain is constructed.
				dbHelper = DbHelper.getInstance(getActivity().getApplicationContext());
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
				ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost request;
				try {

					// The mode is kept in a field so onPostExecute knows which step just finished
					// and which one to start next.
					mode = params[0];
					request = new HttpPost("http://ws.rechargehub.example/b2crchcode.aspx");
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("Mode", params[0]));

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param);
					request.setEntity(entity);
					HttpResponse response = client.execute(request);
					InputSource in = new InputSource(response.getEntity().getContent());
					InputStream isr = in.getByteStream();

					String result = readData(isr);

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(result));
					Document doc = db.parse(is);
					NodeList rootNodeList = doc.getElementsByTagName("ROW");

					// For each ROW, the i-th icode1 and i-th tname are taken from the whole
					// document, so each row is assumed to hold one of each in the same order. A
					// missing element or empty text throws, and the whole mode then returns null.
					for (int i = 0; i < rootNodeList.getLength(); i++) {
						NodeList nodeLst = doc.getElementsByTagName("icode1");
						Element product = (Element) nodeLst.item(i);
						NodeList fstNm1 = product.getChildNodes();
						String icode = fstNm1.item(0).getNodeValue();

						nodeLst = doc.getElementsByTagName("tname");
						product = (Element) nodeLst.item(i);
						fstNm1 = product.getChildNodes();
						String tname = fstNm1.item(0).getNodeValue();

						HashMap<String, String> myMap = new HashMap<String, String>();

						// Each map holds a single entry, keyed by tname with icode as its value.
						// The list keeps the server's row order.
						myMap.put(tname, icode);
						mylist.add(myMap);

					}

					return mylist;
				} catch (Exception e1) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(
					ArrayList<HashMap<String, String>> hmap) {
				super.onPostExecute(hmap);
				// a failed fetch keeps the operators stored before
				if (hmap != null) {
					// The mode's stored operators are cleared before the insert, so a successful
					// fetch replaces them wholesale.
					dbHelper.clearOperators(mode);
					dbHelper.insertOperators(hmap, mode);
				}
				// mode holds one value, so at most one branch fires per step. Each step starts the
				// next mode whether or not its own fetch succeeded.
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
				if (mode.equals("LI")) {
					// The final step runs only after LI: analytics, then the recharge screen, then
					// the host activity is finished and the chain's progress dialog is closed.
					analytics();
					startActivity(new Intent(getActivity(), RechargeActivity.class));
					getActivity().finish();
					pd1.dismiss();
				}
			}
		}
}
