/*
 * One shared instance records a text line per result in pending and forwards each result to
 * ResultDispatcher by step and request code. The pending list is its own lock, taken by both
 * report and finishPending, so adding and draining never overlap; delivery happens after the lock
 * is released.
 */
package report;

import android.util.Log;

import flow.ResultDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each reported result to the app's listener and keeps a record of it until finishPending
 * sends the records on to the log.
 */
public final class ReportManager {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final ReportManager INSTANCE = new ReportManager();
    public final List<String> pending = new ArrayList<>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void finishPending() {
        synchronized (pending) {
            for (String record : pending) {
                Log.i("ReportManager", record);
            }
            // Cleared after logging, so each record is logged once.
            pending.clear();
        }
    }

    public void reportAuthPage(int requestCode, int innerCode, String result, String operator, String operatorType,
                               int step, int status, long startTimeNano, long sdkElapsed, long innerElapsed) {
        report("authPage", requestCode, innerCode, result, operator, operatorType, step, status, sdkElapsed, innerElapsed);
    }

    public void reportToken(int requestCode, int innerCode, String result, String operator, String operatorType,
                            int step, int status, long startTimeNano, long sdkElapsed, long innerElapsed) {
        report("token", requestCode, innerCode, result, operator, operatorType, step, status, sdkElapsed, innerElapsed);
    }

    /** step names where the result arose (1 init, 2 phone info, 3 auth page, 4 token); status 1 is success. */
    public void report(String kind, int requestCode, int innerCode, String result, String operator, String operatorType,
                       int step, int status, long sdkElapsed, long innerElapsed) {
        synchronized (pending) {
            // e.g. kind "token", step 4 and status 1 give a line starting "token step=4 status=1".
            pending.add(kind + " step=" + step + " status=" + status + " innerCode=" + innerCode + " operator=" + operator
                    + " type=" + operatorType + " sdkElapsed=" + sdkElapsed + " innerElapsed=" + innerElapsed);
        }
        // Outside the lock, so a slow listener cannot block other reporters or finishPending.
        ResultDispatcher.getInstance().deliver(step, requestCode, result);
    }
}
