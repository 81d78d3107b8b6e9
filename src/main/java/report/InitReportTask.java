/*
 * A Runnable that captures one init outcome when built and reports it only when run, on whatever
 * thread runs it, through ReportManager.report. The two constructors take the same values in
 * different orders.
 */
package report;

/** Reports an init result. */
public final class InitReportTask implements Runnable {
    private final ReportManager manager;
    private final int requestCode, innerCode, processName, status;
    private final String result, operatorType, operator;
    private final long sdkElapsed, innerElapsed;

    public InitReportTask(ReportManager manager, int requestCode, int processName, String result, String operatorType,
                          int innerCode, String operator, int status, long startTimeNano, long sdkElapsed, long innerElapsed) {
        this.manager = manager;
        this.requestCode = requestCode;
        this.innerCode = innerCode;
        this.processName = processName;
        this.status = status;
        this.result = result;
        this.operatorType = operatorType;
        this.operator = operator;
        this.sdkElapsed = sdkElapsed;
        this.innerElapsed = innerElapsed;
    }

    /** The follow-up's own report: step is always 1 (init). */
    public InitReportTask(int requestCode, int innerCode, int step, int status, int processName, long startTimeNano,
                          long sdkElapsed, long innerElapsed, ReportManager manager, String operatorType,
                          String result, String operator) {
        // Delegates to the main constructor, passing its arguments in that constructor's order.
        this(manager, requestCode, processName, result, operatorType, innerCode, operator, status, startTimeNano, sdkElapsed, innerElapsed);
    }

    @Override
    public void run() {
        // e.g. processName 2 reports under kind "init2"; report both queues the record line and
        // delivers result to ResultDispatcher.
        manager.report("init" + processName, requestCode, innerCode, result, operator, operatorType, 1, status, sdkElapsed, innerElapsed);
    }
}
