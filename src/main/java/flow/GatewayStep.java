/*
 * Base class for a single gateway request per instance. send builds a ChannelHolder for the
 * gateway URL plus path and hands it to DataChannelSwitch with the active network. All three
 * ResponseCallback answers lead to succeed or fail. The answered flag lets only the first through,
 * so a timeout racing the response still yields one result.
 */
package flow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import app.auth.SdkHelper;
import app.network.channel.DataChannelSwitch;
import callback.ResponseCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** One request of a flow to the operator gateway over the data channel; answered once. */
abstract class GatewayStep implements ResponseCallback {
    /**
     * Shared by all steps in the process, so request ids are unique and start at 1.
     */
    private static final AtomicInteger requestIds = new AtomicInteger();
    /**
     * One per step; whichever answer arrives first sets it.
     */
    private final AtomicBoolean answered = new AtomicBoolean();

    abstract void succeed(String response);

    abstract void fail(int code, String message, String detail);

    /** Switches to the active network, or fails with 410003 when there is none, and sends. */
    void send(Context context, String path, long timeoutMillis) {
        Network network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork();
        // The URL is gatewayUrl with the path appended unchanged, so gatewayUrl must be set before
        // any step sends.
        connection.ChannelHolder holder = new connection.ChannelHolder(SdkHelper.gatewayUrl + path, timeoutMillis);
        new DataChannelSwitch(holder, System.currentTimeMillis(), context, requestIds.incrementAndGet(), this)
                .onSwitchResult(network != null, network);
    }

    @Override
    public final void onSuccess(int id, String response) {
        if (answered.compareAndSet(false, true)) {
            succeed(response);
        }
    }

    @Override
    public final void onFailure(int id, int code, String message) {
        if (answered.compareAndSet(false, true)) {
            // onFailure has no detail, so fail gets an empty one.
            fail(code, message, "");
        }
    }

    @Override
    public final void onError(int id, int code, String message, String detail, String networkType) {
        if (answered.compareAndSet(false, true)) {
            // The network type is dropped; only the code, message and detail reach the subclass.
            fail(code, message, detail);
        }
    }
}
