/*
 * Runs one test method of the Launch class through JUnit from a plain main method, outside any
 * test runner. If no app.server property is set, it first starts the StandInServer class on the
 * stubs/server/data directory and publishes the returned address as app.server. It then runs
 * launchWithScreenshot when a native runtime library for this OS and CPU is on the classpath, and
 * launchTextOnly otherwise. Failures are printed to stderr, and the process exit code is 0 or 1
 * from the JUnit result.
 */
package com.brasalor;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main() for `mvn exec:exec@launch` (or plain java -cp ...): runs Launch through JUnit, against the stand-in server. */
public final class Launcher {
    public static void main(String[] args) throws Exception {
        // no -Dlaunch.server: the app's server switch points at the stand-in of stubs/server (StandInServer.java)
        if (System.getProperty("app.server", "").isEmpty()) {
            // Reflection is needed because StandInServer sits in the unnamed package, which Java
            // code in a named package cannot import; server.port defaults to 0 when the property
            // is absent.
            Object address = Class.forName("StandInServer").getMethod("start", int.class, String.class)
                    .invoke(null, Integer.getInteger("server.port", 0), "stubs/server/data");
            // start must return a String, or this cast throws ClassCastException before any test
            // runs.
            System.setProperty("app.server", (String) address);
            System.out.println("stand-in server: " + address);
        }
        // Boolean.getBoolean is true only when launch.noScreenshot equals "true" ignoring case, so
        // any other value keeps screenshots on.
        boolean nativeRuntime = nativeRuntimeAvailable() && !Boolean.getBoolean("launch.noScreenshot");
        String method = nativeRuntime ? "launchWithScreenshot" : "launchTextOnly";
        // Request.method limits the run to the single chosen method of Launch, not the whole
        // class.
        Result r = new JUnitCore().run(Request.method(Launch.class, method));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        // Set before System.exit, so shutdown hooks that exit starts in this JVM can still read
        // it.
        System.setProperty("launch.done", "true");
        // The exit code lets a build step fail on any test failure, even though JUnitCore itself
        // does not exit.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** nativeruntime-dist-compat ships native/<os>/<arch>/...; 1.0.19 has no linux/aarch64. */
    static boolean nativeRuntimeAvailable() {
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").toLowerCase();
        // Maps the JVM's names to the directory names: amd64 becomes x86_64 and arm64 becomes
        // aarch64; other values pass through unchanged.
        arch = arch.equals("amd64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
        // Example: Linux on amd64 gives native/linux/x86_64/librobolectric-nativeruntime.so; any
        // OS name containing neither "linux" nor "mac" falls through to the windows path.
        String path = os.contains("linux") ? "native/linux/" + arch + "/librobolectric-nativeruntime.so"
                : os.contains("mac") ? "native/mac/" + arch + "/librobolectric-nativeruntime.dylib"
                : "native/windows/" + arch + "/robolectric-nativeruntime.dll";
        // Only checks that the resource exists on the classpath; nothing is loaded, so a present
        // but unloadable library still counts as available.
        return Launcher.class.getClassLoader().getResource(path) != null;
    }
}
