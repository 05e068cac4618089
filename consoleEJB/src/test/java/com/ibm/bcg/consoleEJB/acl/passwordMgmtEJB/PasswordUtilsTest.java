/*
 * Checks PasswordUtils.generatePassword for its length and the characters it may use.
 */
package com.ibm.bcg.consoleEJB.acl.passwordMgmtEJB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Passwords generated for a policy.
 */
class PasswordUtilsTest {

    @Test
    void aPasswordHasTheLengthADigitAndOneOfThePolicysSpecialCharacters() {
        // Length 2 leaves room for exactly one digit and one '#', so any of the 200 draws that
        // drops either one fails.
        for (int i = 0; i < 200; i++) {
            String password = PasswordUtils.generatePassword(2, "#");
            assertEquals(2, password.length());
            assertTrue(password.matches(".*[0-9].*"), password);
            assertTrue(password.indexOf('#') >= 0, password);
        }
    }

    @Test
    void withoutSpecialCharactersOnlyLettersAndDigitsAreUsed() {
        // With no special set, twelve characters from letters and digits only.
        String password = PasswordUtils.generatePassword(12, null);
        assertTrue(password.matches("[A-Za-z0-9]{12}"), password);
    }
}
