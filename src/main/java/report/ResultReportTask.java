/*
 * Like the init task, but keeps the step it is given, so the result reaches ResultDispatcher under
 * that step; nothing is reported until run is called.
 */
package report;

/** Reports the result of a step that no flow carries on. */
public final class ResultReportTask implements Runnable {
    private final int requestCode, processName, innerCode, step, status;
    private final long sdkElapsed, innerElapsed;
    private final ReportManager manager;
    private final String result, operatorType, operator;

    public ResultReportTask(int requestCode, int processName, int innerCode, int step, int status, long startTimeNano,
                            long sdkElapsed, long innerElapsed, ReportManager manager, String result,
                            String operatorType, String operator) {
        this.requestCode = requestCode;
        this.processName = processName;
        this.innerCode = innerCode;
        this.step = step;
        this.status = status;
        this.sdkElapsed = sdkElapsed;
        this.innerElapsed = innerElapsed;
        this.manager = manager;
        this.result = result;
        this.operatorType = operatorType;
        this.operator = operator;
    }

    @Override
    public void run() {
        // e.g. processName 3 and step 4 give kind "result3" at step 4.
        manager.report("result" + processName, requestCode, innerCode, result, operator, operatorType, step, status, sdkElapsed, innerElapsed);
    }
}
