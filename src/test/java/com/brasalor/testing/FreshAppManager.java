package com.brasalor.testing;

import com.brasalor.application.BaseApplication;
import com.brasalor.util.AppManager;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts AppManager again on this test's Application, as a fresh app start does: AppManager.init runs once per JVM
 * and would keep an earlier test's Application (its package manager, version code, folders). Drops the DataLoader
 * too (FreshDataLoader), which AppManager.init takes.
 */
public final class FreshAppManager {
    private FreshAppManager() {
    }

    public static void reset() {
        FreshDataLoader.reset();
        try {
            Field initialized = AppManager.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppManager.init((BaseApplication) RuntimeEnvironment.getApplication());
    }
}
