/*
 * Checks PayUtil.toSupportAmount's rounding, where the second argument is the number of decimals
 * (negative for tens) and the third a BigDecimal rounding mode.
 */
package com.transsion.pay.paysdk.manager.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {

    @Test
    public void toSupportAmountRoundsToTheDecimalsWithTheGivenMode() {
        assertEquals(916, PayUtil.toSupportAmount(915.4, 0, BigDecimal.ROUND_UP), 0);
        // A place count of -1 rounds to tens: 1234.5 with HALF_UP gives 1230.
        assertEquals(1230, PayUtil.toSupportAmount(1234.5, -1, BigDecimal.ROUND_HALF_UP), 0);
        assertEquals(1.1, PayUtil.toSupportAmount(1.1, 1, BigDecimal.ROUND_UP), 0);
    }
}
