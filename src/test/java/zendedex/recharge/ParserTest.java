/*
 * Checks that SAXXMLParser gives null for a reply that is not XML, empty text included, and an
 * empty list for a voucher list without voucher elements.
 */
package zendedex.recharge;

import org.junit.Test;

import zendedex.recharge.services.SAXXMLParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ParserTest {

    @Test
    public void aReplyThatIsNotXmlGivesNothing() {
        assertNull(SAXXMLParser.parseCoupon("Server busy\n"));
        assertNull(SAXXMLParser.parseCoupon(""));
        assertNull(SAXXMLParser.parseMoneyTransfer("Server busy\n"));
    }

    @Test
    public void aVoucherListWithoutVouchersIsEmpty() {
        assertEquals(0, SAXXMLParser.parseCoupon("<vouchers></vouchers>").size());
    }
}
