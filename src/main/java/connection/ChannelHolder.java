/*
 * Races a blocking HTTP GET against a scheduled TimeoutTask so that one answer reaches the
 * callback. executeRequest stores the callback and scheduler under the lock, then runs the request
 * on the calling thread, bound to the given network when it is one. It then takes the lock again
 * and answers only if callback is still set. It clears callback and stops the scheduler in the
 * same block.
 */
package connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import app.network.channel.NetworkUtils;
import app.network.channel.TimeoutTask;
import callback.ResponseCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends one request to url and answers the waiting callback once: with the response, or with
 * TimeoutTask's error when timeoutMillis passes first. Both answers take the lock on this holder.
 */
public final class ChannelHolder {
    public final String url;
    public final long timeoutMillis;
    /** The callback still waiting for an answer; null once answered. */
    public ResponseCallback callback;
    /** The scheduler that runs TimeoutTask; null once stopped. */
    public ScheduledExecutorService scheduler;

    public ChannelHolder(String url, long timeoutMillis) {
        this.url = url;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Blocks the calling thread until the response arrives or the connection's own timeouts end.
     * network may be null or any object; only an android.net.Network is bound.
     */
    public void executeRequest(int id, Context context, ResponseCallback callback, Object network) {
        synchronized (this) {
            // Each call replaces callback and scheduler, so one holder serves one request at a
            // time.
            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
            this.callback = callback;
            this.scheduler = scheduler;
            // Scheduled before the connection opens, so the timeout also covers connecting; with
            // 5000 ms the timeout answer is due 5 s after this line.
            scheduler.schedule(new TimeoutTask(this, id), timeoutMillis, TimeUnit.MILLISECONDS);
        }
        int status = 0;
        String body = null;
        String error = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The request goes over the switched network; the process gets its default back after.
        boolean bound = network instanceof Network && manager.bindProcessToNetwork((Network) network);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // TimeoutTask answers at timeoutMillis; these only free the thread afterwards.
            connection.setConnectTimeout((int) timeoutMillis * 2);
            connection.setReadTimeout((int) timeoutMillis * 2);
            status = connection.getResponseCode();
            // Status 400 and above is read from the error stream, which may be null, hence the
            // empty-body fallback; a 404 body becomes onError's detail.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            connection.disconnect();
        } catch (Exception e) {
            // Any exception, including one from the connection's own doubled timeouts, is kept as
            // text and reported below instead of thrown.
            error = e.toString();
        } finally {
            // Because this runs in finally, the unbind also happens when the request throws.
            if (bound) {
                manager.bindProcessToNetwork(null);
            }
        }
        synchronized (this) {
            ResponseCallback waiting = this.callback;
            // Null means an answer has already gone out, so this late result is dropped.
            if (waiting == null) {
                return;
            }
            this.callback = null;
            // Stops the pending TimeoutTask so it cannot answer a second time.
            scheduler.shutdownNow();
            scheduler = null;
            if (error != null) {
                // A thrown exception wins over any status; its text goes out as the detail, with
                // code 410001.
                waiting.onError(id, 410001, "网络请求失败", error, NetworkUtils.getNetworkType());
            } else if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 goes out as the error code, with the body as detail;
                // this includes 2xx statuses such as 204.
                waiting.onError(id, status, "HTTP " + status, body, NetworkUtils.getNetworkType());
            } else {
                waiting.onSuccess(id, body);
            }
        }
    }
}
