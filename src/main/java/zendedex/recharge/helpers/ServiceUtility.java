package zendedex.recharge.helpers;

import java.util.Random;

public class ServiceUtility {

	private static final Random random = new Random();

	public static String chkNull(Object data) {
		return data == null ? "" : data.toString();
	}

	// "key=value&"; the caller drops the last "&"
	public static String addToPostParams(String key, String value) {
		// A null value leaves the key out entirely; an empty value gives "key=&".
		return value == null ? "" : key + "=" + value + "&";
	}

	// a number from min to max, both included
	public static int randInt(int min, int max) {
		// For example, randInt(1000, 9999) gives 9000 possible values, 1000 to 9999. max - min + 1
		// must be positive, or nextInt throws.
		return random.nextInt((max - min) + 1) + min;
	}
}
