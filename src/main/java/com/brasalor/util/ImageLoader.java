/*
 * Loads remote images into ImageViews through a Picasso singleton whose network layer is an OkHttp
 * client with a disk cache, and adds bitmap helpers for Base64, scaling, file decoding and
 * compression. init must run before any load, since every request uses the context and downloader
 * it stores. Each load call funnels into applyRequest, which turns a DisplayOptions value into
 * Picasso memory and network policies; the network policies then reach OkHttpDownloader.load as
 * OkHttp cache-control settings. OptionsFactory hands out shared DisplayOptions that are built
 * once and reused.
 */
package com.brasalor.util;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImageLoader {

    /**
     * Both stay null until the first init call, which is the only call that sets them.
     */
    private static Context context;
    private static OkHttpDownloader downloader;

    /**
     * Adapts an OkHttpClient to Picasso's Downloader contract: it maps Picasso's network-policy
     * bits onto an OkHttp CacheControl, runs the call synchronously and hands back the body
     * stream, which the reader must close.
     */
    public static class OkHttpDownloader implements com.squareup.picasso.Downloader {
        OkHttpClient client = null;

        public OkHttpDownloader(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
            CacheControl cacheControl = null;
            // A policy of 0 adds no cache-control, so the OkHttp cache follows the HTTP headers
            // alone; readImageBounds passes 0.
            if (networkPolicy != 0) {
                // FORCE_CACHE answers only from the disk cache; when nothing is cached OkHttp
                // yields a 504, which the status check below turns into a ResponseException.
                if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                    cacheControl = CacheControl.FORCE_CACHE;
                } else {
                    CacheControl.Builder builder = new CacheControl.Builder();
                    // NO_CACHE alone gives noCache, which skips the stored copy but still stores
                    // the fresh one; NO_CACHE with NO_STORE, as applyRequest sets them, gives
                    // both.
                    if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                        builder.noCache();
                    }
                    if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                        builder.noStore();
                    }
                    cacheControl = builder.build();
                }
            }

            Request.Builder builder = new Request.Builder().url(uri.toString());
            if (cacheControl != null) {
                builder.cacheControl(cacheControl);
            }
            Request request = builder.build();

            okhttp3.Response response = client.newCall(request).execute();
            int responseCode = response.code();
            // Any status of 300 or more counts as a failure; the body is closed first so the
            // connection is released before throwing.
            if (responseCode >= 300) {
                response.body().close();
                throw new Downloader.ResponseException(responseCode + " " + response.message(), networkPolicy,
                        responseCode);
            }
            boolean fromCache = response.cacheResponse() != null;

            ResponseBody responseBody = response.body();
            // contentLength is -1 when the server sends no length; the stream stays open for
            // Picasso to read and close.
            return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
        }

        // Required by Picasso's Downloader; the shared client and its cache live as long as the app.
        @Override
        public void shutdown() {
        }
    }

    /**
     * Only the first call has effect; later calls, even with another context, are ignored.
     * setSingletonInstance must run before anything calls Picasso.with, or Picasso throws because
     * a default instance already exists. The cache size is 30 × 1024 × 1024 = 31,457,280 bytes.
     */
    public static void init(android.content.Context context) {
        if (ImageLoader.context == null) {
            ImageLoader.context = context;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            Cache cache = new Cache(AppManager.getCacheDir(), 30 * 1024 * 1024);
            builder.cache(cache);
            downloader = new OkHttpDownloader(builder.build());
            Picasso.Builder loaderBuilder = new Picasso.Builder(context);
            loaderBuilder.downloader(downloader);
            Picasso.setSingletonInstance(loaderBuilder.build());
        }
    }

    /**
     * Picasso's get() blocks until the bitmap is ready and throws if called on the main thread, so
     * this must run on a worker thread; load errors propagate to the caller.
     */
    public static Bitmap loadBitmap(String url) throws Exception {
        return Picasso.with(context).load(url).get();
    }

    /**
     * Fetches straight through the OkHttp downloader, bypassing Picasso's memory cache, and
     * decodes only the image header: with inJustDecodeBounds no pixels are allocated and
     * outWidth/outHeight carry the size, or -1 when the data cannot be decoded.
     */
    public static BitmapFactory.Options readImageBounds(String url) throws Exception {
        Uri uri = Uri.parse(url);
        Downloader.Response result = downloader.load(uri, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(result.getInputStream(), null, options);
        } finally {
            result.getInputStream().close();
        }
        return options;
    }

    public static void load(String url, ImageView imageView) {
        loadWithOptionsAndCallback(url, imageView, null, null);
    }

    public static void loadWithCallback(String url, ImageView imageView, final LoadCallback loadCallback) {
        loadWithOptionsAndCallback(url, imageView, null, loadCallback);
    }

    /**
     * A null or empty url never reaches Picasso: the placeholder is set directly and the callback
     * is not called. With default options the placeholder id is 0, the builder's unset value.
     */
    public static void loadWithOptionsAndCallback(String url, ImageView imageView,
                                                  DisplayOptions options, final LoadCallback loadCallback) {
        if (TextUtils.isEmpty(url)) {
            if (options == null) {
                options = OptionsFactory.forMode(0);
            }
            imageView.setImageResource(options.getPlaceholderRes());
            return;
        }

        RequestCreator request = Picasso.with(context).load(url);
        applyRequest(imageView, request, options, loadCallback);
    }

    public static void loadResized(String url, ImageView imageView, boolean is565, int resizeW, int resizeH,
                                   DisplayOptions options, final LoadCallback loadCallback) {
        if (TextUtils.isEmpty(url)) {
            loadWithOptionsAndCallback(url, imageView, options, loadCallback);
            return;
        }
        RequestCreator request = null;
        // Both branches resize to resizeW by resizeH and center-crop; RGB_565 uses 2 bytes per
        // pixel instead of 4, so a 200 × 200 result takes 80,000 bytes rather than 160,000.
        if (is565) {
            request = Picasso.with(context).load(url);
            request.resize(resizeW, resizeH);
            request.config(Bitmap.Config.RGB_565);
            request.centerCrop();
        } else {
            request = Picasso.with(context).load(url);
            request.resize(resizeW, resizeH);
            request.centerCrop();
        }
        applyRequest(imageView, request, options, loadCallback);
    }

    /**
     * Null options fall back to the shared mode-0 defaults, which keep both caches on.
     */
    private static void applyRequest(ImageView imageView, RequestCreator request, DisplayOptions options, final LoadCallback loadCallback) {
        if (options == null) {
            options = OptionsFactory.forMode(0);
        }

        if (!options.isCacheInMemory()) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }

        if (!options.isCacheOnDisk()) {
            // These flags travel to OkHttpDownloader.load, where they become noCache and noStore
            // on the HTTP request.
            request.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
        }

        // An id of 0 means none, so no placeholder or error drawable is set.
        if (options.getPlaceholderRes() != 0) {
            request.placeholder(options.getPlaceholderRes());
        }
        if (options.getErrorRes() != 0) {
            request.error(options.getErrorRes());
        }
        // Without a callback the request runs with no completion notice; otherwise Picasso's
        // result is relayed to the caller's LoadCallback.
        if (loadCallback == null) {
            request.into(imageView);
        } else {
            request.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    loadCallback.onSuccess();
                }

                @Override
                public void onError() {
                    loadCallback.onError();
                }
            });
        }
    }

    public static void loadWithOptions(String url, ImageView imageView, DisplayOptions options) {
        loadWithOptionsAndCallback(url, imageView, options, null);
    }

    public static void prepare() {

    }

    public static Bitmap decodeBase64(String image) {
        if (image == null) {
            return null;
        }
        try {
            // Only the PNG data-URI prefix is stripped; any other prefix is left in the string
            // handed to the decoder. A decoding failure inside the try returns null, as do bytes
            // that BitmapFactory cannot read.
            byte[] bytes = Base64.decode(image.replace("data:image/png;base64,", ""), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {

        // Null or zero-sized input gives null, and a scale of exactly 1 returns the same instance
        // rather than a copy.
        if (!isValidBitmap(bitmap)) {
            return null;
        }
        if (scale == 1) {
            return bitmap;
        }
        Bitmap newBitmap = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); //长和宽放大缩小的比例
            // Filtering is on; e.g. 400 × 300 at scale 0.5 gives 200 × 150. The source bitmap is
            // kept, and any failure leaves the result null.
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return newBitmap;
    }

    private static boolean isValidBitmap(Bitmap bitmap) {
        if(bitmap == null) {
            return false;
        }
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the file cannot be decoded; a null file throws inside the try and also
     * yields null.
     */
    public static Bitmap decodeFile(File file) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Creates or overwrites the file; failures are only printed, so the caller gets no signal, and
     * an error while closing is ignored.
     */
    public static void saveAsJpeg(File file, Bitmap bitmap, @IntRange(from = 0, to = 100) int quality) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Quality is fixed at 60, which PNG ignores as a lossless format. With destroy set, the bitmap
     * is recycled after its bytes are copied and must not be used again; any failure returns null.
     */
    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format, boolean destroy) {
        ByteArrayOutputStream baos = null;
        byte[] buffer = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(format, 60, baos);
            buffer = baos.toByteArray();
            if (destroy) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    public static String encodeBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so quality has no effect here; Base64.DEFAULT wraps lines and ends with
        // a newline, and no data-URI prefix is added.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    public interface LoadCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Returns shared, lazily built options: mode 1 turns every cache off, while any other mode
     * gets the default with memory and disk caching on.
     */
    public static class OptionsFactory {

        private static final SparseArray<DisplayOptions> optionsCache = new SparseArray<>();
        private static DisplayOptions defaultOptions;
        private static DisplayOptions alternateOptions;

        public static DisplayOptions forMode(int mode) {
            switch (mode) {
                case 1:
                    if (alternateOptions == null) {
                        DisplayOptions.DisplayOptionsBuilder builder = new DisplayOptions.DisplayOptionsBuilder();
                        alternateOptions = builder.setCacheEnabled(false).build();
                    }
                    return alternateOptions;
            }

            if (defaultOptions == null) {
                DisplayOptions.DisplayOptionsBuilder builder = new DisplayOptions.DisplayOptionsBuilder();
                defaultOptions = builder.setCacheEnabled(true)
                        .setCacheOnDisk(true)
                        .setCacheInMemory(true)
                        .build();
            }
            return defaultOptions;
        }

        public static DisplayOptions forResourceId(@DrawableRes int res) {
            return forResource(res, true);
        }

        public static DisplayOptions forResource(@DrawableRes int res, boolean fade) {
            // Results are cached per resource id, so the options built on the first call for an id
            // are returned on every later call with that id, whatever fade is then.
            DisplayOptions options = optionsCache.get(res);
            if (options == null) {
                DisplayOptions.DisplayOptionsBuilder builder = new DisplayOptions.DisplayOptionsBuilder();
                options = builder.setError(res).setPlaceholder(res).setCacheInMemory(fade).setCacheInMemory(fade).build();
                optionsCache.put(res, options);
            }

            return options;
        }
    }

    public static class DisplayOptions {
        private boolean cacheInMemory;

        private boolean cacheOnDisk;

        private int placeholderRes;
        private int errorRes;

        public int getPlaceholderRes() {
            return placeholderRes;
        }

        public int getErrorRes() {
            return errorRes;
        }

        public boolean isCacheOnDisk() {
            return cacheOnDisk;
        }

        public boolean isCacheInMemory() {
            return cacheInMemory;
        }

        private DisplayOptions(DisplayOptionsBuilder builder) {
            boolean cacheEnabled = builder.cacheEnabled;
            // cacheEnabled overrides both flags: with it false, a cacheInMemory of true still
            // yields false.
            cacheInMemory = cacheEnabled && builder.cacheInMemory;
            cacheOnDisk = cacheEnabled && builder.cacheOnDisk;
            placeholderRes = builder.placeholderRes;
            errorRes = builder.errorRes;
        }

        /**
         * Defaults keep every cache on and both resource ids at 0, meaning none.
         */
        public static class DisplayOptionsBuilder {
            private boolean cacheEnabled = true;
            private boolean cacheInMemory = true;
            private boolean cacheOnDisk = true;
            private int placeholderRes;
            private int errorRes;

            public DisplayOptionsBuilder setCacheInMemory(boolean cacheInMemory) {
                this.cacheInMemory = cacheInMemory;
                return this;
            }

            public DisplayOptionsBuilder setCacheOnDisk(boolean cacheOnDisk) {
                this.cacheOnDisk = cacheOnDisk;
                return this;
            }

            public DisplayOptionsBuilder setCacheEnabled(boolean enabled) {
                this.cacheEnabled = enabled;
                return this;
            }

            public DisplayOptionsBuilder setPlaceholder(@DrawableRes int res) {
                placeholderRes = res;
                return this;
            }

            public DisplayOptionsBuilder setError(@DrawableRes int res) {
                errorRes = res;
                return this;
            }

            public DisplayOptions build() {
                return new DisplayOptions(this);
            }
        }
    }

}
