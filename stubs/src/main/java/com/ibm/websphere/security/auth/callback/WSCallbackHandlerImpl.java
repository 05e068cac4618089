/*
 * Stand-in for the application server's com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl
 * (not served by any registry): a JAAS CallbackHandler that answers the login module's
 * name and password callbacks with the user name and password it was built with.
 */
package com.ibm.websphere.security.auth.callback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class WSCallbackHandlerImpl implements CallbackHandler {

    private final String userName;
    private final char[] password;

    public WSCallbackHandlerImpl(String userName, String password) {
        this.userName = userName;
        this.password = password == null ? null : password.toCharArray();
    }

    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        for (Callback cb : callbacks) {
            if (cb instanceof NameCallback) {
                ((NameCallback) cb).setName(userName);
            } else if (cb instanceof PasswordCallback) {
                ((PasswordCallback) cb).setPassword(password);
            } else {
                throw new UnsupportedCallbackException(cb);
            }
        }
    }
}
