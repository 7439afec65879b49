package com.solrivex.tool.util;

import android.util.Patterns;

/**
 * Checks an e-mail address against the platform's address pattern.
 */
public final class EmailValidator {
    public static final EmailValidator INSTANCE = new EmailValidator();

    private EmailValidator() {
    }

    public final boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
