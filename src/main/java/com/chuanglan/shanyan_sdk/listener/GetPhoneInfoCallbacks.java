/*
 * The phone-info result contract. Both outcomes carry the two codes, message, operator, process
 * name and three start times. Failure also carries msg, which PhoneInfoFlow fills with the
 * gateway's detail.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoCallbacks {
    void getPhoneInfoFailed(int requestCode, int innerCode, String message, String operator, int processName,
                            String msg, long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis);

    void getPhoneInfoSuccessed(int requestCode, int innerCode, String message, String operator, int processName,
                               long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis);
}
