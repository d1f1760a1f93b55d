/*
 * Robolectric tests that drive the main screen's pager pages and the notification screen, with
 * StubServer holding the server-side state those pages read and write. Most tests sign in, tune
 * StubServer through its public statics, and open the main activity at a page index with mainAt.
 * They then act through the AppTest helpers and check views, dialogs, toasts or what StubServer
 * recorded. The page indexes are pinned by the checks: 3 is the wallet, 4 complaints, 5 about and
 * 6 contact. StubServer's lists are static, so they grow across tests run in one JVM unless
 * something clears them.
 */
package zendedex.recharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import zendedex.recharge.app.NotificationActivity;
import zendedex.recharge.app.R;
import zendedex.recharge.app.RechargeActivity;
import zendedex.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainPagesTest extends AppTest {

    static RechargeActivity mainAt(int page) {
        RechargeActivity a = launch(RechargeActivity.class, null).get();
        // setCurrentItem with smoothScroll false jumps straight to the page, and idle runs the
        // queued main-thread work so the page is ready before the caller reads it.
        RechargeActivity.mViewPager.setCurrentItem(page, false);
        idle();
        return a;
    }

    static String text(RechargeActivity a, int id) {
        // A view that is not a TextView throws ClassCastException, and an id that is not in the
        // layout throws NullPointerException, failing the test at once.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void walletPageShowsTheBalance() throws Exception {
        String uid = signIn("9500000001");
        // StubServer's wallet-balance page replies with String.valueOf of this double, so the app
        // receives "250.0", while the check below expects the screen to show "250.00".
        StubServer.setWallet(uid, 250);
        RechargeActivity a = mainAt(3);
        await(() -> text(a, R.id.tvWalletBalance).equals("250.00"));
    }

    @Test
    public void walletPageAsksAnOldVersionToUpdate() throws Exception {
        signIn("9500000002");
        // With minVersionCode 2, StubServer's outdated check is true for any numeric vCode below
        // 2, and the wallet page then answers with a "-1#" update message; a missing or
        // non-numeric vCode counts as current.
        StubServer.minVersionCode = 2;
        mainAt(3);
        AlertDialog d = nextDialog();
        assertTrue(shadowOf(d).getMessage().toString().contains("update"));
        assertEquals("UPDATE", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void complaintIsRegisteredForTheTransaction() throws Exception {
        RechargeActivity a = mainAt(4);
        // With the field still empty, the first click must be stopped on the form and leave an
        // error on the field.
        click(a, R.id.btRegsComplaint);
        assertEquals("Transaction ID REquired !!", error(a, R.id.etCompRegs).toString());
        type(a, R.id.etCompRegs, "TX100");
        click(a, R.id.btRegsComplaint);
        // StubServer numbers a complaint by the size of its static list, e.g. "Complaint No. 3
        // registered for transaction TX100" when two were already held, so only the end is fixed.
        assertTrue(dialogText().trim().endsWith("registered for transaction TX100"));
    }

    @Test
    public void paymentIntoABankIsClaimedIntoTheWallet() throws Exception {
        signIn("9500000003");
        RechargeActivity a = mainAt(6);
        // Tapping this bank on the contact page must jump to the wallet page and preselect the
        // second entry of the claim's bank spinner.
        click(a, R.id.tvPnb);
        assertEquals(3, RechargeActivity.mViewPager.getCurrentItem());
        assertEquals(1, ((Spinner) a.findViewById(R.id.spinCPBanks)).getSelectedItemPosition());

        click(a, R.id.btClaimPayment);
        assertEquals("Bank Name Required !", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etCPUBank, "HDFC");
        type(a, R.id.etCPUAccNo, "5550001");
        type(a, R.id.etCPuName, "Asha");
        type(a, R.id.etCPTransID, "T123");
        type(a, R.id.etCPPlace, "Pune");
        type(a, R.id.etCPAmount, "750");
        click(a, R.id.btClaimPayment);
        assertEquals("Your Payment has been claimed !", dialogText());
        // StubServer appends each claim whose amount parses as a double, so the last entry is the
        // claim just sent.
        Map<String, String> claim = StubServer.claims.get(StubServer.claims.size() - 1);
        assertEquals("Demo E-Services Ltd-PNB-0000-0000-0000-0002", claim.get("mbank"));
        assertEquals("NEFT-T123", claim.get("mode"));
        assertEquals("750", claim.get("amount"));
        // overTls is given the page name in lower case, the form in which StubServer records pages
        // asked for over plain http.
        overTls("ws_b2cwalletclaim.aspx");
    }

    @Test
    public void aboutAndContactPagesShowTheirText() {
        RechargeActivity a = mainAt(5);
        assertTrue(shows(a.getWindow().getDecorView(), a.getString(R.string.about_us)));
        RechargeActivity.mViewPager.setCurrentItem(6, false);
        idle();
        assertEquals(a.getString(R.string.contact_us), text(a, R.id.tvContact));
    }

    /**
     * Depth-first search for a shown TextView whose whole text equals the given string, returning
     * at the first match. isShown is false if the view or any ancestor is hidden, so text on a
     * hidden page or a partial match does not count.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void notificationShowsItsMessage() {
        NotificationActivity a = launch(NotificationActivity.class, new Intent().putExtra("msg", "Recharge done")).get();
        assertEquals("Recharge done", ((TextView) a.findViewById(R.id.tvNotify)).getText().toString());
    }
}
