/*
 * Marks the follow-up as running in SdkState, then starts a phone-info request with no extra
 * argument, passing the caller's three start times through.
 */
package flow;

import sdkstate.SdkState;

/** After init, fetches the phone info ahead of need (processName 2). */
public final class InitFollowUp {
    private static final InitFollowUp INSTANCE = new InitFollowUp();

    public static InitFollowUp getInstance() {
        return INSTANCE;
    }

    public void proceed(long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis) {
        // Set before start, so the state is already 1 when any result comes back.
        SdkState.followUpState.set(1);
        PhoneInfoFlow.getInstance().start(2, null, startTimeNano, sdkStartTimeCMillis, sdkInnerStartTimeCMillis);
    }
}
