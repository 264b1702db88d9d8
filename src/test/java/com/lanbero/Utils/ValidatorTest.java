/*
 * Checks Validator's two rules: an email needs a name, an @ and a domain with no spaces, and a
 * birth date must lie at least eighteen years before today.
 */
package com.lanbero.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    @Test
    public void emailMustBeWellFormed() {
        assertTrue(Validator.isValidEmail("user@example.com"));
        assertFalse(Validator.isValidEmail(""));
        assertFalse(Validator.isValidEmail("user@"));
        assertFalse(Validator.isValidEmail("user example.com"));
    }

    @Test
    public void ageMustBeEighteenOrMore() {
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DAY_OF_MONTH);
        // Dates are counted back from today: eighteen years and two days back passes, while two
        // days short of eighteen years, or only seventeen years back, fails.
        assertTrue(Validator.isValidAge(y - 18, m, d - 2));
        assertFalse(Validator.isValidAge(y - 18, m, d + 2));
        assertFalse(Validator.isValidAge(y - 17, m, d - 2));
    }
}
