package com.brasalor.testing;

import android.content.Context;

import app.cache.UserSession;

/** Logs a user in the way LoginActivity stores one after a successful login (UserSession.saveUser). */
public final class LoggedInUser {
    public static final String TEL = "13800000000";

    private LoggedInUser() {
    }

    public static void logIn(Context context) {
        UserSession.saveUser(context, "1", "z1", TEL);
    }
}
