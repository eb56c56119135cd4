// Stand-in for the RenderScript support runtime (android.support.v8.renderscript, not served); written
// for this project: RenderScript is reported unavailable (RSRuntimeException), so callers use their
// non-RenderScript path. Only the members the app references exist.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    /** Always throws: there is no RenderScript runtime. */
    public static RenderScript create(Context context) {
        throw RSRuntimeException.unavailable();
    }

    /**
     * Empty, unlike the library's, which releases the context.
     */
    public void destroy() {
    }
}
