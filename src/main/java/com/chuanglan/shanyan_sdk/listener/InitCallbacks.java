/*
 * The init result contract, with the same shape for success and failure: codes, message, operator,
 * process name and three start times.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface InitCallbacks {
    void initFailed(int requestCode, int innerCode, String message, String operator, int processName,
                    long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis);

    void initSuccessed(int requestCode, int innerCode, String message, String operator, int processName,
                       long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis);
}
