/*
 * Runs the phone-info step as a GatewayStep. On success it commits the gateway's response under
 * NUMBER_KEY, then reports; on failure it reports the code and detail. A timer armed for
 * timeoutMillis and the request itself answer the same step, and the step's once-only guard keeps
 * the first answer.
 */
package flow;

import android.content.Context;

import app.auth.SdkHelper;
import common.PrefsStore;
import device.identity.DeviceIdProvider;
import sdkstate.SdkState;
import sdkutil.SdkUtils;
import sdkutil.TimeoutScheduler;

/**
 * Asks the gateway for the masked number under a timeout, stores it for the result and ends in
 * the SDK's own getPhoneInfoSuccessed or getPhoneInfoFailed.
 */
public final class PhoneInfoFlow {
    private static final PhoneInfoFlow INSTANCE = new PhoneInfoFlow();
    /** How long the phone-info and token steps wait for the gateway. */
    public static long timeoutMillis = 5000;

    public static PhoneInfoFlow getInstance() {
        return INSTANCE;
    }

    public void start(final int processName, Object extra, final long startTimeNano,
                      final long sdkStartTimeCMillis, final long sdkInnerStartTimeCMillis) {
        final Context context = SdkHelper.appContext;
        final DeviceIdProvider provider = new DeviceIdProvider(context);
        final GatewayStep step = new GatewayStep() {
            @Override
            void succeed(String number) {
                // Committed before success is reported, so a listener that goes on to the auth
                // page already finds the number.
                PrefsStore.get(context).edit().putString(SdkUtils.NUMBER_KEY, number).commit();
                provider.getPhoneInfoSuccessed(SdkUtils.SUCCESS, SdkUtils.SUCCESS, "phone info received", SdkState.operator,
                        processName, startTimeNano, sdkStartTimeCMillis, sdkInnerStartTimeCMillis);
            }

            @Override
            void fail(int code, String message, String detail) {
                provider.getPhoneInfoFailed(SdkUtils.FAILURE, code, message, SdkState.operator, processName, detail,
                        startTimeNano, sdkStartTimeCMillis, sdkInnerStartTimeCMillis);
            }
        };
        // Armed before the send. With 5000, this timer's 410000 error wins if the gateway has not
        // answered within 5 s, and the step ignores a later response.
        TimeoutScheduler.arm(() -> step.onError(0, 410000, "请求超时", "", ""), timeoutMillis);
        // ChannelHolder gets the same timeoutMillis, so its own timeout and this timer fall due
        // together.
        SdkUtils.execute(() -> step.send(context, "/phone-info", timeoutMillis));
    }
}
