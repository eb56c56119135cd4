// Stand-in for the RenderScript support runtime (android.support.v8.renderscript, not served); written
// for this project: RenderScript is reported unavailable (RSRuntimeException), so callers use their
// non-RenderScript path. Only the members the app references exist.
package android.support.v8.renderscript;

public class RSRuntimeException extends RuntimeException {
    public RSRuntimeException(String message) {
        super(message);
    }

    static RSRuntimeException unavailable() {
        return new RSRuntimeException("RenderScript is not available");
    }
}
