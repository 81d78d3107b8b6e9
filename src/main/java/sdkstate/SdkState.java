/*
 * Process-wide static state shared by all threads: an atomic integer per step, an atomic failure
 * flag, and a volatile operator string, so a new value is seen by every reader.
 */
package sdkstate;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Where each step of the SDK stands: 1 succeeded, 0 failed or not yet. */
public final class SdkState {
    public static final AtomicInteger initState = new AtomicInteger();
    public static final AtomicInteger authPageState = new AtomicInteger();
    public static final AtomicInteger tokenState = new AtomicInteger();
    public static final AtomicInteger followUpState = new AtomicInteger();
    public static final AtomicBoolean authPageFailed = new AtomicBoolean();
    /** The operator type of the SIM, as OperatorResolver last read it. */
    public static volatile String operator;
}
