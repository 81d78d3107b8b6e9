/*
 * The contract by which the data channel answers a request id with success, failure or error.
 */
package callback;

/** Answered once for each data channel request. */
public interface ResponseCallback {
    void onSuccess(int id, String response);

    void onFailure(int id, int code, String message);

    /**
     * ChannelHolder fills networkType from NetworkUtils.getNetworkType.
     */
    void onError(int id, int code, String message, String detail, String networkType);
}
