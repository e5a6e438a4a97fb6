// Stand-in for android-gif-drawable's builder (pl.droidsonroids.gif:android-gif-drawable, whose native decoder
// can't load on a JVM): it builds a GifDrawable from the file's first frame, decoded by the platform's
// BitmapFactory. Only the members the app calls.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class GifDrawableBuilder {

    private String filePath;

    public GifDrawableBuilder from(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public GifDrawable build() throws IOException {
        Bitmap firstFrame = BitmapFactory.decodeFile(filePath);
        if (firstFrame == null) {
            throw new GifIOException("cannot decode " + filePath);
        }
        return new GifDrawable(firstFrame);
    }
}
