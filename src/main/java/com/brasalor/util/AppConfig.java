package com.brasalor.util;

import app.db.a_2;

import android.content.Context;

public class AppConfig {

    /**
     * Both arguments are accepted and nothing is kept from them.
     */
    public AppConfig(a_2 database, Context context) {
    }

}
