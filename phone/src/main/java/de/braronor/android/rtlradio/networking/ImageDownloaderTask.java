/*
 * Downloads an image on a background thread, optionally makes a small blurred copy, and hands both
 * back through a listener. doInBackground first gets the original bitmap from the shared
 * BitmapCache, the network or a fallback drawable resource, then blurs it if a radius was
 * requested. The setters write plain fields that the background thread reads, so they must be
 * called before execute(). The task returns itself as its result, so the listener reads
 * getOriginalBitmap and getBlurredBitmap from the object it receives.
 */
package de.braronor.android.rtlradio.networking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.utils.BitmapCache;
import de.braronor.android.rtlradio.utils.FastBlur;

import java.io.IOException;
import java.net.URL;

public class ImageDownloaderTask extends AsyncTask<String, Void, ImageDownloaderTask> {
    protected final String TAG = getClass().getSimpleName();
    private Bitmap originalBitmap;
    private Bitmap blurredBitmap;
    private OnTaskCompleted listener;
    /**
     * Zero means no blur is produced and getBlurredBitmap stays null.
     */
    private float blurredRadius = 0f;
    /**
     * Resource id decoded when no bitmap could be obtained; zero means no fallback.
     */
    private int fallbackRessource = 0;

    public void setFallbackRessource(int ressource) {
        fallbackRessource = ressource;
    }

    public void requestBlurredBitmap() {
        requestBlurredBitmap(10f);
    }

    public void requestBlurredBitmap(float radius) {
        this.blurredRadius = radius;
    }

    public Bitmap getOriginalBitmap() {
        return this.originalBitmap;
    }

    public Bitmap getBlurredBitmap() {
        return this.blurredBitmap;
    }

    public void setOnTaskCompleted(OnTaskCompleted listener) {
        this.listener = listener;
    }


    @Override
    protected ImageDownloaderTask doInBackground(String... urls) {
        // Only the first argument is used and at least one must be passed; the blur step runs
        // second because it needs originalBitmap.
        proccessDownload(urls[0]);
        processBlur(urls[0]);
        return this;
    }

    /**
     * Returns the response body as bytes, or null when HttpRequest reports a failure through its
     * unchecked HttpRequestException.
     */
    @Nullable
    private byte[] downloadUrl(URL url) {
        byte[] output = null;
        try {
            HttpRequest httpresponse = HttpRequest.get(url);
            output = httpresponse.bytes();
        } catch (HttpRequest.HttpRequestException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return output;
    }

    private void proccessDownload(String imageUrl) {
        if (imageUrl != null) {
            BitmapCache cache = BitmapCache.getInstance();
            // Bitmaps are cached by their URL string, so a repeat request for the same URL skips
            // the network.
            originalBitmap = cache.get(imageUrl);
            if (originalBitmap != null) {
                return;
            }
            try {
                Log.d(TAG, "loading image from " + imageUrl);
                URL url = new URL(imageUrl);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inInputShareable = false;
                opts.inPurgeable = true;
                byte[] imageData = downloadUrl(url);
                // If downloadUrl returned null, imageData.length throws a NullPointerException,
                // which the catch below turns into a null bitmap so the fallback can apply.
                originalBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);
                cache.put(imageUrl, originalBitmap);
            } catch (IOException | NullPointerException e) {
                Log.d(TAG, e.getMessage(), e);
                originalBitmap = null;
            }
        }

        // Reached on a null URL, a failed download or a failed decode; the resource is decoded
        // again each time rather than cached.
        if (originalBitmap == null && fallbackRessource != 0) {
            originalBitmap = BitmapFactory.decodeResource(RadioApplication.getAppContext().getResources(), fallbackRessource);
        }

    }

    private void processBlur(String imageUrl) {
        if (blurredRadius != 0f && originalBitmap != null) {
            // The blur works on a 50x50 copy, so its cost does not depend on the source size, and
            // the original bitmap is left untouched.
            blurredBitmap = Bitmap.createScaledBitmap(originalBitmap, 50, 50, true);
            RenderScript rs = null;
            try {
                // Using the intrinsic blur method with a fallback to FastBlur
                rs = RenderScript.create(RadioApplication.getAppContext());

                // Create an Intrinsic Blur Script using the Renderscript
                Allocation input = Allocation.createFromBitmap(rs, blurredBitmap);
                Allocation output = Allocation.createTyped(rs, input.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));


                // Set the blur radius
                script.setRadius(blurredRadius);
                // Start the ScriptIntrinisicBlur
                script.setInput(input);
                script.forEach(output);
                // Copy the output to the blurred bitmap
                output.copyTo(blurredBitmap);
            } catch (RSRuntimeException e) {
                // A RenderScript failure falls back to FastBlur on the same 50x50 copy, with the
                // radius truncated to an int, so 10.5f becomes 10.
                blurredBitmap = FastBlur.doBlur(blurredBitmap, (int) blurredRadius, true);
            } finally {
                if (rs != null) {
                    rs.destroy();
                }
            }
        }
    }


    @Override
    protected void onPostExecute(ImageDownloaderTask result) {
        if (listener != null) {
            listener.onTaskCompleted(result);
        }
    }

    public interface OnTaskCompleted {
        void onTaskCompleted(ImageDownloaderTask task);
    }
}
