/*
 * Runs DeviceIdProvider's outcome callbacks against a GatewayStub and checks what ResultDispatcher
 * reports, the SdkState values and preference flags each outcome sets, and the ReportManager
 * pending queue. The listener puts each dispatch into a blocking queue as "step code json", and
 * next() takes them in order. In these tests step 1 follows init, 2 phone info, 3 the auth page
 * and 4 the token, and the processName argument decides which further steps a successful init
 * chains on to.
 */
package device.identity;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import app.auth.SdkHelper;
import common.PrefsStore;
import flow.OperatorResolver;
import flow.PhoneInfoFlow;
import flow.ResultDispatcher;
import gateway.GatewayStub;
import report.ReportManager;
import sdkstate.SdkState;
import sdkutil.TimeoutScheduler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkOutcomesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final DeviceIdProvider sdk = new DeviceIdProvider(app);
    private GatewayStub gateway;
    private long now;

    @Before
    public void setUp() throws Exception {
        SdkHelper.appContext = app;
        gateway = new GatewayStub("13812345678");
        SdkHelper.gatewayUrl = gateway.url();
        // Sets a 3-second phone info timeout and a SIM operator code, so that flows started by the
        // outcomes can reach the gateway and resolve an operator.
        PhoneInfoFlow.timeoutMillis = 3000;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        // Finishing the pending reports first means the pending counts checked later reflect only
        // this test's calls.
        ReportManager.getInstance().finishPending();
        ResultDispatcher.listener = (step, code, result) -> results.add(step + " " + code + " " + result);
        now = SystemClock.uptimeMillis();
    }

    @After
    public void tearDown() {
        ResultDispatcher.listener = null;
        gateway.close();
    }

    private JSONObject next(int step, int code) throws Exception {
        // Waits up to 10 seconds because flows answer from other threads, checks the step and code
        // prefix, and parses the JSON from the first brace on.
        String result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no result for step " + step, result);
        assertTrue(result, result.startsWith(step + " " + code + " "));
        return new JSONObject(result.substring(result.indexOf('{')));
    }

    @Test
    public void initGoesOnToPhoneInfoAndToken() throws Exception {
        // A stale cached entry that the successful init below is expected to remove.
        PrefsStore.get(app).edit().putString("scripCache_sub", "old").commit();
        // processName 4 chains init, phone info and token, whose description is 32 characters
        // long, and sets the init and token states to 1, the operator, and two preference flags.
        sdk.initSuccessed(0, 0, "init done", "CMCC", 4, 0, now, now);
        assertEquals("init done", next(1, 0).getString("innerDesc"));
        next(2, 0);
        assertEquals(32, next(4, 0).getString("innerDesc").length());
        assertEquals(1, SdkState.initState.get());
        assertEquals(1, SdkState.tokenState.get());
        assertEquals("CMCC", SdkState.operator);
        assertTrue(PrefsStore.get(app).getBoolean("cl_jm_f1", false) && PrefsStore.get(app).getBoolean("cl_jm_f4", false));
        assertFalse(PrefsStore.get(app).contains("scripCache_sub"));
    }

    @Test
    public void authPageFollowsPhoneInfo() throws Exception {
        // processName 3 goes on to the auth page, whose description is the masked number.
        sdk.initSuccessed(0, 0, "init done", "CMCC", 3, 0, now, now);
        next(1, 0);
        next(2, 0);
        assertEquals("138****5678", next(3, 0).getString("innerDesc"));
        assertEquals(1, SdkState.authPageState.get());
    }

    @Test
    public void phoneInfoFailsWhenTheGatewayIsDownOrLate() throws Exception {
        // A closed gateway fails phone info with 410001. A 1500 ms reply against a 300 ms timeout
        // fails with 410000, sends nothing more within 2 seconds and leaves the timeout scheduler
        // shut down.
        gateway.close();
        PhoneInfoFlow.getInstance().start(4, null, 0, now, now);
        assertEquals(410001, next(2, 1).getInt("innerCode"));
        gateway = new GatewayStub("13812345678");
        SdkHelper.gatewayUrl = gateway.url();
        gateway.delayMillis = 1500;
        PhoneInfoFlow.timeoutMillis = 300;
        PhoneInfoFlow.getInstance().start(4, null, 0, now, now);
        assertEquals(410000, next(2, 1).getInt("innerCode"));
        assertNull(results.poll(2, TimeUnit.SECONDS));
        assertTrue(TimeoutScheduler.scheduler.isShutdown());
    }

    @Test
    public void initBranchesReportByProcessName() throws Exception {
        // processName -1 dispatches one step-1 result. A failure with 11 dispatches step 1 twice
        // and leaves the follow-up and init states at 0, one with 3 sets authPageFailed, and one
        // with 2 dispatches once; together they leave 5 pending reports.
        sdk.initSuccessed(0, 0, "plain", "CMCC", -1, 0, now, now);
        assertEquals("plain", next(1, 0).getString("innerDesc"));
        sdk.initFailed(1, 9, "no init", "CMCC", 11, 0, now, now);
        next(1, 1);
        next(1, 1);
        assertEquals(0, SdkState.followUpState.get());
        assertEquals(0, SdkState.initState.get());
        sdk.initFailed(1, 9, "no init", "CMCC", 3, 0, now, now);
        next(1, 1);
        assertTrue(SdkState.authPageFailed.get());
        sdk.initFailed(1, 9, "no init", "CMCC", 2, 0, now, now);
        next(1, 1);
        assertEquals(5, ReportManager.getInstance().pending.size());
        // 11 dispatches, reports, and fetches the phone info ahead (processName 2 reports it).
        sdk.initSuccessed(0, 0, "follow up", "CMCC", 11, 0, now, now);
        next(1, 0);
        next(1, 0);
        assertEquals("138****5678", next(2, 0).getString("number"));
        // A successful 11 sets the follow-up state to 1 after dispatching two step-1 results and
        // the masked number under step 2.
        assertEquals(1, SdkState.followUpState.get());
    }

    @Test
    public void outcomesSetStateAndFinishPendingReports() throws Exception {
        // A token failure dispatches step 4 with code 1 and sets tokenState to 0; a success leaves
        // exactly one pending report, and take() waits for it without a time limit.
        sdk.getTokenFailed(1, 7, "no token", "CMCC", "CMCC", 0, now, now);
        assertEquals("no token", next(4, 1).getString("innerDesc"));
        assertEquals(0, SdkState.tokenState.get());
        sdk.getTokenSuccessed(0, 0, "token", "CMCC", 0, now, now);
        assertTrue(results.take().startsWith("4 0 token"));
        assertEquals(1, ReportManager.getInstance().pending.size());
        // A page failure reports its code as innerCode, resets authPageState and leaves the
        // pending count unchanged.
        sdk.openPageFailed(1, 8, "no page", "CMCC", "CMCC", 0, now, now);
        assertEquals(8, next(3, 1).getInt("innerCode"));
        assertEquals(1, ReportManager.getInstance().pending.size());
        assertEquals(0, SdkState.authPageState.get());

        // A 60-second timeout is armed so that the check can show phone info success shutting the
        // scheduler down.
        TimeoutScheduler.arm(() -> { }, 60000);
        sdk.getPhoneInfoSuccessed(0, 0, "ok", "CMCC", 2, 0, now, now);
        next(2, 0);
        assertTrue(TimeoutScheduler.scheduler.isShutdown());
        // A phone info failure with processName 3 is dispatched under step 1, carries the detail
        // text and resets authPageState.
        sdk.getPhoneInfoFailed(1, 5, "no info", "CMCC", 3, "detail", 0, now, now);
        assertEquals("detail", next(1, 1).getString("detail"));
        assertEquals(0, SdkState.authPageState.get());
    }

    @Test
    public void operatorComesFromTheSim() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Each SIM operator code maps to the string the resolver returns, with an unmatched code
        // giving "UNKNOWN", and the result is also stored in SdkState.operator.
        String[][] cases = {{"46001", "CUCC"}, {"46011", "CTCC"}, {"46007", "CMCC"}, {"310260", "UNKNOWN"}};
        for (String[] c : cases) {
            shadowOf(telephony).setSimOperator(c[0]);
            assertEquals(c[1], OperatorResolver.getInstance().getOperatorType(app));
            assertEquals(c[1], SdkState.operator);
        }
    }
}
