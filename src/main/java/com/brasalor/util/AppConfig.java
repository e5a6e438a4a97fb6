/*
 * Declares a constructor that accepts a database and a context but keeps neither.
 */
package com.brasalor.util;

import app.db.AppDatabase;

import android.content.Context;

public class AppConfig {

    public AppConfig(AppDatabase database, Context context) {
    }

}
