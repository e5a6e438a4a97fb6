package com.brasalor;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main() for `mvn exec:exec@launch` (or plain java -cp ...): runs Launch through JUnit. */
public final class Launcher {
    public static void main(String[] args) {
        boolean nativeRuntime = nativeRuntimeAvailable() && !Boolean.getBoolean("launch.noScreenshot");
        String method = nativeRuntime ? "launchWithScreenshot" : "launchTextOnly";
        Result r = new JUnitCore().run(Request.method(Launch.class, method));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.setProperty("launch.done", "true");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** nativeruntime-dist-compat ships native/<os>/<arch>/...; 1.0.19 has no linux/aarch64. */
    static boolean nativeRuntimeAvailable() {
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").toLowerCase();
        arch = arch.equals("amd64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
        String path = os.contains("linux") ? "native/linux/" + arch + "/librobolectric-nativeruntime.so"
                : os.contains("mac") ? "native/mac/" + arch + "/librobolectric-nativeruntime.dylib"
                : "native/windows/" + arch + "/robolectric-nativeruntime.dll";
        return Launcher.class.getClassLoader().getResource(path) != null;
    }
}
