/*
 * Robolectric tests of signing in through LoginActivity against StubServer's login and operator
 * pages. login fills the mobile and password fields and clicks the button. The tests then check
 * the next activity, dialogs, AppConfig.VAL_UID, the shared preferences and the operators stored
 * in DbHelper. A refused sign-in leaves VAL_UID at "-1".
 */
package zendedex.recharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import zendedex.recharge.app.LoginActivity;
import zendedex.recharge.app.R;
import zendedex.recharge.app.RechargeActivity;
import zendedex.recharge.helpers.AppConfig;
import zendedex.recharge.helpers.DbHelper;
import zendedex.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    LoginActivity login(String mobile, String password) {
        LoginActivity a = launch(LoginActivity.class, null).get();
        type(a, R.id.etMobNo, mobile);
        type(a, R.id.etPass, password);
        click(a, R.id.btLogin);
        return a;
    }

    @Test
    public void signInLoadsEveryModesOperatorsThenOpensRecharge() throws Exception {
        String uid = StubServer.addUser("9000000001", "secret", "Asha", "asha@example.com");
        login("9000000001", "secret");

        Intent next = nextActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        // StubServer answers a good login with "1#" followed by the uid, and the stored values are
        // trimmed before they are compared.
        assertEquals(uid, AppConfig.VAL_UID.trim());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(uid, app.getSharedPreferences(AppConfig.SP, 0).getString("uid", null).trim());
        DbHelper db = DbHelper.getInstance(app);
        // StubServer's table holds at least two operators for each of these modes, four for PR and
        // three for DT, so each mode must have been fetched and stored.
        for (String mode : new String[]{"PR", "BL", "DT", "DC", "UT", "LB", "LI"}) {
            assertTrue(mode, db.fetchOperatorsByMode(mode).size() >= 2);
        }
        assertEquals("VF", db.fetchOperatorCode("Vodafone", "PR"));
        // A name looked up under a mode it does not belong to gives an empty string, not null.
        assertEquals("", db.fetchOperatorCode("Vodafone", "DT"));
        overTls("ws_b2celogin.aspx");
    }

    @Test
    public void aFailedOperatorFetchKeepsTheStoredOnesAndASingleOperatorIsStored() throws Exception {
        StubServer.addUser("9000000005", "secret", "Asha", "asha@example.com");
        operators("PR", "Airtel", "AT");
        // StubServer matches failing pages by their lower-case name and answers them with status
        // 503 and "Service Unavailable".
        StubServer.failing.add("b2crchcode.aspx");
        login("9000000005", "secret");
        nextActivity();
        DbHelper db = DbHelper.getInstance(RuntimeEnvironment.getApplication());
        // The single operator seeded before the sign-in is still there, so a failed fetch must not
        // clear the stored list.
        assertEquals("[Airtel]", db.fetchOperatorsByMode("PR").toString());

        StubServer.failing.clear();
        // Withdrawing one of the two LI codes leaves StubServer's LI reply with one row, and that
        // single row must still be stored.
        StubServer.withdrawn.add("IPRU");
        login("9000000005", "secret");
        nextActivity();
        assertEquals("[LIC of India]", db.fetchOperatorsByMode("LI").toString());
    }

    @Test
    public void wrongPasswordIsShownAndNothingOpens() throws Exception {
        StubServer.addUser("9000000002", "secret", "Asha", "asha@example.com");
        login("9000000002", "guess");
        // StubServer's refusals of a login both begin "Please enter", whether a field is empty or
        // the password does not match.
        assertTrue(dialogText().startsWith("Please enter"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("-1", AppConfig.VAL_UID);
    }

    @Test
    public void anOldVersionIsAskedToUpdate() throws Exception {
        StubServer.addUser("9000000003", "secret", "Asha", "asha@example.com");
        // StubServer checks the version before the user, so even a registered user gets the "-1#"
        // update message.
        StubServer.minVersionCode = 2;
        login("9000000003", "secret");
        AlertDialog d = nextDialog();
        assertTrue(shadowOf(d).getMessage().toString().contains("update"));
        assertEquals("UPDATE", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("-1", AppConfig.VAL_UID);
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity a = login("9000000004", "");
        assertEquals("Password Required !", error(a, R.id.etPass).toString());
        // With the mobile filled, only the password field gets an error.
        assertNull(error(a, R.id.etMobNo));
    }
}
