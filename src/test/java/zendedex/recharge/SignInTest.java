package zendedex.recharge;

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
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {

    @Test
    public void signInLoadsEveryModesOperatorsThenOpensRecharge() throws Exception {
        String uid = StubServer.addUser("9000000001", "secret", "Asha", "asha@example.com");
        LoginActivity a = launch(LoginActivity.class, null).get();
        type(a, R.id.etMobNo, "9000000001");
        type(a, R.id.etPass, "secret");
        click(a, R.id.btLogin);

        Intent next = nextActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, AppConfig.VAL_UID.trim());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(uid, app.getSharedPreferences(AppConfig.SP, 0).getString("uid", null).trim());
        DbHelper db = DbHelper.getInstance(app);
        for (String mode : new String[]{"PR", "BL", "DT", "DC", "UT", "LB", "LI"}) {
            assertTrue(mode, db.fetchOperatorsByMode(mode).size() >= 2);
        }
        assertEquals("VF", db.fetchOperatorCode("Vodafone", "PR"));
        assertEquals("", db.fetchOperatorCode("Vodafone", "DT"));
    }
}
