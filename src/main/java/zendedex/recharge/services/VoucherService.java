/*
 * Refreshes every coupon category in one pass on the IntentService worker thread. For each index
 * of AppConfig.COUPONS_TAG it fetches the URL at the same index of COUPONS_URL and reads the body
 * as text. On HTTP 200 it stores the parsed list in AppConfig.arrCM at that index. Requests run
 * one after another, and a failure at one index does not stop the rest.
 */
package zendedex.recharge.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import zendedex.recharge.helpers.AppConfig;
import zendedex.recharge.model.CouponModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;

public class VoucherService extends IntentService {
	String type;

	public VoucherService(String name) {
		super(name);
	}

	/**
	 * Android builds services through a no-argument constructor; the class name becomes the worker
	 * thread's name.
	 */
	public VoucherService() {
		super(VoucherService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		for (int i = 0; i < AppConfig.COUPONS_TAG.length; i++) {
			String tag = AppConfig.COUPONS_TAG[i];
			String url = AppConfig.COUPONS_URL[i];

			String result = "";

			try {
				HttpGet uri = new HttpGet(url);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse resp = httpClient.execute(uri);
				StatusLine statusLine = resp.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				InputSource is = new InputSource(resp.getEntity().getContent());
				InputStream responseStream = is.getByteStream();
				// The body is read and logged whatever the status, before the status is checked.
				result = readData(responseStream);
				Log.d("tag12", "REUSULT " + i + "  : " + result);
				// An error status or a failed parse leaves the slot as it was, as a network error
				// does.
				if (statusCode == 200) {
					ArrayList<CouponModel> coupons = SAXXMLParser.parseCoupon(result);
					if (coupons != null) AppConfig.arrCM[i] = coupons;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lines are read with the platform default charset and each ends with a newline; an
	 * IOException returns the text read so far.
	 */
	String readData(InputStream stream) {

		BufferedReader bufferReader = new BufferedReader(
				new InputStreamReader(stream));
		StringBuffer buffer = new StringBuffer();
		String s;

		try {
			while ((s = bufferReader.readLine()) != null) {
				buffer.append(s + "\n");
			}
		} catch (IOException e) {
		}

		return buffer.toString();
	}

}
