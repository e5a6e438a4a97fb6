package com.brasalor.testing;

import com.brasalor.data.DataLoader;

import java.lang.reflect.Field;

/**
 * Drops the process-wide DataLoader an earlier test made: it keeps that test's Application (whose
 * preferences, such as the logged-in "username", are gone) and its cached lists. The next
 * DataLoader.getInstance makes one on this test's Application, as a fresh app start does.
 */
public final class FreshDataLoader {
    private FreshDataLoader() {
    }

    public static void reset() {
        try {
            Field instance = DataLoader.class.getDeclaredField("instance_");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drops the quick-valuation history DataLoader keeps in a static list (read once from the table). */
    public static void forgetAssessHistory() {
        try {
            Field list = DataLoader.class.getDeclaredField("assessHistoryInfo_");
            list.setAccessible(true);
            list.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
