/*
 * The auth-page result contract; on success AuthPageFlow puts the stored number in message, and on
 * failure it passes the operator as msg.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthCallbaks {
    void openPageFailed(int requestCode, int innerCode, String message, String operator, String msg,
                        long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis);

    void openPageSuccessed(int requestCode, int innerCode, String message, String operator,
                           long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis);
}
