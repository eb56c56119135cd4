// Stand-in for the RenderScript support runtime (android.support.v8.renderscript, not served); written
// for this project: RenderScript is reported unavailable (RSRuntimeException), so callers use their
// non-RenderScript path. Only the members the app references exist.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * Every method throws here; the support library's Allocation wraps real memory.
 */
public class Allocation {
    private Allocation() {
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        throw RSRuntimeException.unavailable();
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        throw RSRuntimeException.unavailable();
    }

    public Type getType() {
        throw RSRuntimeException.unavailable();
    }

    public void copyTo(Bitmap b) {
        throw RSRuntimeException.unavailable();
    }
}
