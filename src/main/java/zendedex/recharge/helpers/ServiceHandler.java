/*
 * Performs one blocking HTTP request with a new DefaultHttpClient on each call and returns the
 * response body as text, or null when any exception is thrown; Android forbids this on the main
 * thread.
 */
package zendedex.recharge.helpers;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Makes one request and gives the reply's text, or null when it fails.
 */
public class ServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		try {
			HttpUriRequest request;
			// Only POST builds a post; GET and any other number build a GET.
			if (method == POST) {
				HttpPost post = new HttpPost(url);
				if (params != null) {
					post.setEntity(new UrlEncodedFormEntity(params));
				}
				request = post;
			} else {
				if (params != null) {
					// Parameters become a UTF-8 query string, e.g. [a=1, b=x y] gives
					// "?a=1&b=x+y".
					url += "?" + URLEncodedUtils.format(params, "utf-8");
				}
				request = new HttpGet(url);
			}
			HttpResponse response = new DefaultHttpClient().execute(request);
			// The body is returned whatever the HTTP status, so an error page comes back as text,
			// not null.
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
