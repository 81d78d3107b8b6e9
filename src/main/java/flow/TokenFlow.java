/*
 * Runs the token step on the same GatewayStep machinery as phone info, against /token, and reports
 * through a new DeviceIdProvider. Unlike PhoneInfoFlow it arms no timer of its own. The only
 * timeout is ChannelHolder's, which uses PhoneInfoFlow.timeoutMillis.
 */
package flow;

import android.content.Context;

import app.auth.SdkHelper;
import device.identity.DeviceIdProvider;
import sdkutil.SdkUtils;

/** Asks the gateway for a login token and ends in the SDK's own getTokenSuccessed or getTokenFailed. */
public final class TokenFlow {
    private static final TokenFlow INSTANCE = new TokenFlow();

    public static TokenFlow getInstance() {
        return INSTANCE;
    }

    /**
     * operator is fixed by the caller and used in every result; it is not read again from
     * SdkState.
     */
    public void proceed(final String operator, final long startTimeNano, final long sdkStartTimeCMillis,
                        final long sdkInnerStartTimeCMillis) {
        final Context context = SdkHelper.appContext;
        final DeviceIdProvider provider = new DeviceIdProvider(context);
        final GatewayStep step = new GatewayStep() {
            @Override
            void succeed(String token) {
                // SdkUtils.buildMessage wraps the raw token with the success code and the operator
                // before it goes out as the message.
                provider.getTokenSuccessed(SdkUtils.SUCCESS, SdkUtils.SUCCESS, SdkUtils.buildMessage(SdkUtils.SUCCESS, operator, token),
                        operator, startTimeNano, sdkStartTimeCMillis, sdkInnerStartTimeCMillis);
            }

            @Override
            void fail(int code, String message, String detail) {
                // The gateway's code becomes innerCode; on this path requestCode is always
                // FAILURE.
                provider.getTokenFailed(SdkUtils.FAILURE, code, message, operator, detail,
                        startTimeNano, sdkStartTimeCMillis, sdkInnerStartTimeCMillis);
            }
        };
        SdkUtils.execute(() -> step.send(context, "/token", PhoneInfoFlow.timeoutMillis));
    }
}
