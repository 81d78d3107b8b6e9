/*
 * Drives DataChannelSwitch and TimeoutTask against a local GatewayStub. A ChannelHolder carries
 * the URL, the timeout, the callback and the scheduler; onSwitchResult either sends the request
 * over the given network or reports that the switch failed. Once an answer has gone out, the
 * holder's callback and scheduler are null, so each request is answered only once, whichever of
 * reply or timeout comes first. The callback records every answer as one line of text.
 */
package app.network.channel;

import android.content.Context;
import android.net.ConnectivityManager;

import app.auth.SdkHelper;
import callback.ResponseCallback;
import connection.ChannelHolder;
import gateway.GatewayStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DataChannelTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> answers = Collections.synchronizedList(new ArrayList<>());
    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(int id, String response) {
            answers.add(id + " " + response);
        }

        @Override
        public void onFailure(int id, int code, String message) {
            answers.add(id + " " + code + " " + message);
        }

        @Override
        public void onError(int id, int code, String message, String detail, String networkType) {
            answers.add(id + " " + code + " " + message + " [" + detail + "] " + networkType);
        }
    };
    private GatewayStub gateway;

    @Before
    public void setUp() throws Exception {
        // DataChannelSwitch takes its application context from SdkHelper.appContext, so this must
        // be set before any request is made.
        SdkHelper.appContext = app;
        gateway = new GatewayStub("13812345678");
    }

    @After
    public void tearDown() {
        gateway.close();
    }

    private ChannelHolder send(boolean switched, long timeoutMillis) {
        // The device's active network is passed as the selected network, and request id 7 leads
        // each recorded answer.
        ChannelHolder holder = new ChannelHolder(gateway.url() + "/phone-info", timeoutMillis);
        Object network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork();
        new DataChannelSwitch(holder, System.currentTimeMillis(), app, 7, callback).onSwitchResult(switched, network);
        return holder;
    }

    @Test
    public void switchedChannelSendsTheRequestAndAnswersOnce() {
        ChannelHolder holder = send(true, 2000);
        // The stub's number 13812345678 comes back as 138****5678, the holder is emptied
        // afterward, and a "NetLog" entry records the switch cost in milliseconds.
        assertEquals(List.of("7 138****5678"), answers);
        assertNull(holder.callback);
        assertNull(holder.scheduler);
        assertTrue(ShadowLog.getLogsForTag("NetLog").get(0).msg.matches("select Data Channel cost:\\d+ms"));
    }

    @Test
    public void failedSwitchSendsNothing() {
        ChannelHolder holder = send(false, 2000);
        // A failed switch answers with code 410003 and never starts a scheduler.
        assertEquals(List.of("7 410003 无法切换至数据网络"), answers);
        assertNull(holder.scheduler);
    }

    @Test
    public void timeoutAnswersOnceAndStopsTheScheduler() {
        ChannelHolder holder = new ChannelHolder("unused", 0);
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        holder.callback = callback;
        holder.scheduler = scheduler;
        TimeoutTask task = new TimeoutTask(holder, 3);
        // Running the task twice answers only once, with 410000, an empty detail and network type
        // "MOBILE", then shuts the scheduler down and removes it from the holder.
        task.run();
        task.run();
        assertEquals(List.of("3 410000 请求超时 [] MOBILE"), answers);
        assertTrue(scheduler.isShutdown());
        assertNull(holder.scheduler);
    }

    @Test
    public void lateAnswerReachesNobody() {
        gateway.delayMillis = 600;
        // The reply, delayed 600 ms, misses the 100 ms timeout, so only the timeout answer is
        // recorded and the late reply is dropped.
        send(true, 100);
        assertEquals(List.of("7 410000 请求超时 [] MOBILE"), answers);
    }

    @Test
    public void gatewayErrors() {
        // An HTTP 503 arrives through onError with the status as its code and "error 503" as its
        // detail; a closed gateway gives a single 410001 answer whose detail starts with the
        // ConnectException class name.
        gateway.status = 503;
        send(true, 2000);
        assertEquals(List.of("7 503 HTTP 503 [error 503] MOBILE"), answers);
        gateway.close();
        answers.clear();
        send(true, 2000);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("7 410001 网络请求失败 [java.net.ConnectException"));
    }
}
