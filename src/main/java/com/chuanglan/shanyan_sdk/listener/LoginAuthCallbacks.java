/*
 * The token result contract; unlike phone info it has no process name, and failure adds msg, which
 * TokenFlow fills with the gateway's detail.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthCallbacks {
    void getTokenFailed(int requestCode, int innerCode, String message, String operator, String msg,
                        long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis);

    void getTokenSuccessed(int requestCode, int innerCode, String message, String operator,
                           long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis);
}
