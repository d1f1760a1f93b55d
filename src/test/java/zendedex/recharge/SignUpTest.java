/*
 * Robolectric tests of signing up from LoginActivity's sign-up form against StubServer's user
 * page. A submission first shows a confirmation dialog naming the mobile, and confirming sends the
 * request. On success a welcome dialog leads to RechargeActivity, with the operators loaded.
 */
package zendedex.recharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import zendedex.recharge.app.LoginActivity;
import zendedex.recharge.app.R;
import zendedex.recharge.app.RechargeActivity;
import zendedex.recharge.helpers.AppConfig;
import zendedex.recharge.helpers.DbHelper;
import zendedex.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignUpTest extends AppTest {

    LoginActivity signUp(String mobile, String email) throws Exception {
        LoginActivity a = launch(LoginActivity.class, null).get();
        click(a, R.id.btLSignup);
        type(a, R.id.etSUMobNo, mobile);
        type(a, R.id.etUsername, "Ravi");
        type(a, R.id.etEmail, email);
        // The sign-up form uses the same password field id as the sign-in form.
        type(a, R.id.etPass, "secret");
        click(a, R.id.btSignup);
        return a;
    }

    @Test
    public void signUpWelcomesThenLoadsOperatorsAndOpensRecharge() throws Exception {
        signUp("9100000001", "ravi@example.com");
        AlertDialog confirm = nextDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("9100000001"));
        // StubServer answers a new mobile with "1#", the uid and "Welcome <name>! Your account is
        // ready.", which is the text checked in the welcome dialog.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AlertDialog welcome = nextDialog();
        assertTrue(((TextView) welcome.findViewById(R.id.tvCongts)).getText().toString().startsWith("Welcome Ravi!"));
        welcome.findViewById(R.id.btSUContine).performClick();

        Intent next = nextActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9100000001", AppConfig.MOBNO);
        // addUser gives null for a mobile StubServer already knows, which proves the sign-up
        // reached it.
        assertEquals(StubServer.addUser("9100000001", "", "", ""), null);
        assertEquals("LIC", DbHelper.getInstance(RuntimeEnvironment.getApplication()).fetchOperatorCode("LIC of India", "LI"));
    }

    @Test
    public void aRegisteredMobileIsTold() throws Exception {
        StubServer.addUser("9100000002", "secret", "Ravi", "ravi@example.com");
        signUp("9100000002", "ravi@example.com");
        nextDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Mobile number 9100000002 is already registered", dialogText().trim());
    }

    @Test
    public void aBadEmailIsRefused() throws Exception {
        LoginActivity a = signUp("9100000003", "ravi@");
        // An address with nothing after the @ is refused on the email field.
        assertEquals("Invalid Email Id", error(a, R.id.etEmail).toString());
    }

    /**
     * The class has no static import of Robolectric's shadowOf, so this wrapper gives the tests a
     * typed dialog shadow.
     */
    static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d);
    }
}
