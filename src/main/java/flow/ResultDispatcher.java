/*
 * Sends every step's result to one static listener, logging each through SdkUtils.logProcess
 * first; dispatch keeps only step, requestCode and result and drops the rest.
 */
package flow;

import sdkutil.SdkUtils;

/** Hands each result to the one listener that the app sets. */
public final class ResultDispatcher {
    public interface ResultListener {
        /** step: 1 init, 2 phone info, 3 auth page, 4 token; code: SdkUtils.SUCCESS or the failure's code. */
        void onResult(int step, int code, String result);
    }

    private static final ResultDispatcher INSTANCE = new ResultDispatcher();
    /**
     * Static and volatile, so the app can set it from any thread; while it is null, results are
     * logged but not delivered.
     */
    public static volatile ResultListener listener;
    /**
     * Only ever goes from false to true; nothing shown resets it.
     */
    public volatile boolean initSucceeded;

    public static ResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void onInitSucceeded() {
        initSucceeded = true;
    }

    public void dispatch(int requestCode, int innerCode, String result, String operator, String operatorType,
                         int processName, int step, int status, long startTimeNano, long sdkElapsed,
                         long innerElapsed, boolean fromCache) {
        // requestCode, not innerCode, becomes the listener's code.
        deliver(step, requestCode, result);
    }

    public void deliver(int step, int code, String result) {
        SdkUtils.logProcess("ResultDispatcher", new Object[]{"step", step, "code", code, "result", result});
        // Read once into a local, so a listener swapped mid-call cannot become null between the
        // check and the call.
        ResultListener current = listener;
        if (current != null) {
            current.onResult(step, code, result);
        }
    }
}
