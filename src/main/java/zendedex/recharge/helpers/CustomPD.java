package zendedex.recharge.helpers;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The progress dialog shown while a task talks to the server.
 */
public class CustomPD extends Dialog {

	/**
	 * Needs an activity context to be shown.
	 */
	public CustomPD(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
	}
}
