// Stand-in for the RenderScript support runtime (android.support.v8.renderscript, not served); written
// for this project: RenderScript is reported unavailable (RSRuntimeException), so callers use their
// non-RenderScript path. Only the members the app references exist.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private ScriptIntrinsicBlur() {
    }

    /**
     * Every method throws here, unlike the support library's blur.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        throw RSRuntimeException.unavailable();
    }

    public void setRadius(float radius) {
        throw RSRuntimeException.unavailable();
    }

    public void setInput(Allocation input) {
        throw RSRuntimeException.unavailable();
    }

    public void forEach(Allocation output) {
        throw RSRuntimeException.unavailable();
    }
}
