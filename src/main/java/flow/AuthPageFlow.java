/*
 * Reads the number that the phone-info step committed under NUMBER_KEY and reports the page as
 * opened or failed through a new DeviceIdProvider. No gateway call happens here, so the result
 * depends on an earlier phone-info success.
 */
package flow;

import android.content.Context;

import app.auth.SdkHelper;
import common.PrefsStore;
import device.identity.DeviceIdProvider;
import sdkstate.SdkState;
import sdkutil.SdkUtils;

/** The auth-page step: the page shows the masked number that the phone-info step stored. */
public final class AuthPageFlow {
    private static final AuthPageFlow INSTANCE = new AuthPageFlow();

    public static AuthPageFlow getInstance() {
        return INSTANCE;
    }

    public void proceed(long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis) {
        Context context = SdkHelper.appContext;
        DeviceIdProvider provider = new DeviceIdProvider(context);
        String number = PrefsStore.get(context).getString(SdkUtils.NUMBER_KEY, "");
        // An absent key reads as the empty default, so a number never stored and a stored empty
        // value both fail.
        if (number.isEmpty()) {
            // Both codes are FAILURE here, and the operator is passed a second time, as msg.
            provider.openPageFailed(SdkUtils.FAILURE, SdkUtils.FAILURE, "no number to show", SdkState.operator,
                    SdkState.operator, startTimeNano, sdkStartTimeCMillis, sdkInnerStartTimeCMillis);
        } else {
            // The number itself fills the message slot of the success result.
            provider.openPageSuccessed(SdkUtils.SUCCESS, SdkUtils.SUCCESS, number, SdkState.operator,
                    startTimeNano, sdkStartTimeCMillis, sdkInnerStartTimeCMillis);
        }
    }
}
