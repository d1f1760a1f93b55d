/*
 * Downloads one coupon feed over HTTP GET and stores its parsed voucher list in one slot of the
 * shared AppConfig.arrCM array. execute takes three strings: a category tag, the URL and the slot
 * index in decimal. doInBackground reads the body as text off the UI thread; onPostExecute then
 * dismisses the progress dialog, parses the text with SAXXMLParser.parseCoupon and writes the
 * slot.
 */
package zendedex.recharge.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import zendedex.recharge.helpers.AppConfig;
import zendedex.recharge.helpers.CustomPD;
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

public class FetchSingleVoucher extends AsyncTask<String, String, String> {
	CustomPD pd;
	Context mContext;
	String url;
	String type;
	String currentTag, nextTag;
int i=0;
	/**
	 * The progress dialog is shown as soon as the task is built, before execute, and is dismissed
	 * only in onPostExecute.
	 */
	public FetchSingleVoucher(Context mContext) {
		this.mContext = mContext;
		pd = new CustomPD(mContext);
		pd.show();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... arg0) {

		String result = "";
		type = arg0[0];
		// Parsed before the try, so an index that is not a decimal integer is not caught here; for
		// example "2" targets arrCM[2].
		i=Integer.parseInt(arg0[2]);

		try {

			HttpGet uri = new HttpGet(arg0[1]);

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse resp = httpClient.execute(uri);
			StatusLine statusLine = resp.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			InputSource is = new InputSource(resp.getEntity().getContent());
			InputStream responseStream = is.getByteStream();
			// An error status, a network or a read error leaves result as the empty string, which
			// the parser refuses.
			if (statusCode == 200) result = readData(responseStream);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		pd.dismiss();
		Log.d("tag12", result);
		// Runs on the UI thread; a failed parse leaves this slot as it was.
		ArrayList<CouponModel> coupons = SAXXMLParser.parseCoupon(result);
		if (coupons != null) AppConfig.arrCM[i] = coupons;
	}

	/**
	 * Reads the stream line by line with the platform default charset and ends each line with a
	 * newline; an IOException part way returns what was read so far.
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
