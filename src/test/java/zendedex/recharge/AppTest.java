package zendedex.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import zendedex.recharge.helpers.AppConfig;
import zendedex.recharge.helpers.DbHelper;
import zendedex.stub.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in server in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        // The server must be running before any activity makes a request.
        StubServer.start();
        // each test has a new application: the shared helper and the user start anew
        Field db = DbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        // Clears the singleton, so the next getInstance opens the database of this test's
        // application.
        db.set(null, null);
        AppConfig.VAL_UID = "-1";
        AppConfig.VAL_WALLET_BALANCE = "0";
        AppConfig.SELECTED_OPERATOR = AppConfig.SELECTED_UT_OPERATOR = "Select Operator";
        // StubServer state is static; left as is, the minimum version and the failing, withdrawn
        // and cleartext lists would carry from one test into the next.
        StubServer.minVersionCode = 1;
        StubServer.failing.clear();
        StubServer.withdrawn.clear();
        StubServer.cleartext.clear();
        // Forgets the last dialog, so nextDialog waits for a new one.
        seen = null;
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup runs create, start and resume and makes the view visible. The intent may be null.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the main-thread work that the click posted.
        idle();
    }

    static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    /** The pages were asked for over https only. */
    static void overTls(String... pages) {
        for (String page : pages) assertFalse(page, StubServer.cleartext.contains(page));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as the app's tasks finish on their own threads. */
    static void await(Callable<Boolean> condition) throws Exception {
        // 400 rounds of 25 ms, about ten seconds, before the test fails.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** The next activity that the app started, once it has started one. */
    static Intent nextActivity() throws Exception {
        // peek leaves the intent queued. get then removes it, so the next call waits for a newer
        // one.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static AlertDialog seen;

    /** The next alert dialog that the app shows. */
    static AlertDialog nextDialog() throws Exception {
        // Compared by identity with the last one returned, so the same dialog is never returned
        // twice.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != seen);
        return seen = ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the next alert dialog. */
    static String dialogText() throws Exception {
        return shadowOf(nextDialog()).getMessage().toString();
    }

    /** A signed-in user, as sign-in leaves it. */
    static String signIn(String mobile) {
        String uid = StubServer.addUser(mobile, "secret", "Asha", "asha@example.com");
        AppConfig.VAL_UID = uid;
        AppConfig.MOBNO = mobile;
        // commit writes at once, so the stored user is in place before the test goes on.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SP, 0).edit().putString("uid", uid).commit();
        return uid;
    }

    /** Stores operators as the sign-in chain does: name, code, name, code... */
    static void operators(String mode, String... nameCode) {
        java.util.ArrayList<java.util.HashMap<String, String>> list = new java.util.ArrayList<>();
        // nameCode must have an even length; an odd one throws at the last name.
        for (int i = 0; i < nameCode.length; i += 2) {
            java.util.HashMap<String, String> m = new java.util.HashMap<>();
            // One single-entry map per operator, the shape insertOperators stores as one row.
            m.put(nameCode[i], nameCode[i + 1]);
            list.add(m);
        }
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).insertOperators(list, mode);
    }
}
