// Stand-in for android-gif-drawable's decoding error (pl.droidsonroids.gif:android-gif-drawable, whose native
// decoder can't load on a JVM). Only what the app uses: the type it catches.
package pl.droidsonroids.gif;

import java.io.IOException;

public class GifIOException extends IOException {

    public GifIOException(String message) {
        super(message);
    }
}
