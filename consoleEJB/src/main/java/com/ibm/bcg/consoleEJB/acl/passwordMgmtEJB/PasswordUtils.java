package com.ibm.bcg.consoleEJB.acl.passwordMgmtEJB;

import java.security.SecureRandom;

/**
 * Password helpers of the password policy area.
 */
public class PasswordUtils {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final String DIGITS = "0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordUtils() {
    }

    /**
     * @param length the number of characters
     * @param specialChars the special characters the policy allows, or null / "" for none
     * @return a random password of letters and digits, with at least one digit and, when the policy
     *         names special characters, one of them
     */
    public static String generatePassword(int length, String specialChars) {
        String specials = specialChars == null ? "" : specialChars;
        String all = LETTERS + DIGITS + specials;
        char[] password = new char[length];
        for (int i = 0; i < length; i++) {
            password[i] = all.charAt(RANDOM.nextInt(all.length()));
        }
        int digitAt = length > 0 ? RANDOM.nextInt(length) : -1;
        if (digitAt >= 0) {
            password[digitAt] = DIGITS.charAt(RANDOM.nextInt(DIGITS.length()));
        }
        if (length > 1 && specials.length() > 0) {
            int at = (digitAt + 1 + RANDOM.nextInt(length - 1)) % length;
            password[at] = specials.charAt(RANDOM.nextInt(specials.length()));
        }
        return new String(password);
    }
}
