/*
 * Holds one request's state while a switch to a data network is attempted, then either sends the
 * request through the holder on the given network or fails it through the callback.
 */
package app.network.channel;

import android.content.Context;

import connection.ChannelHolder;

import callback.ResponseCallback;

public final class DataChannelSwitch
{
  public final ChannelHolder channelHolder;
  public final long startTime;
  public final Context context;
  public final int requestId;
  public final ResponseCallback callback;
  
  public DataChannelSwitch(ChannelHolder channelHolder, long startTime, Context context, int requestId, ResponseCallback callback)
  {
    this.channelHolder = channelHolder;
    this.startTime = startTime;
    this.context = context;
    this.requestId = requestId;
    this.callback = callback;
  }
  
  /**
   * On success, logs the elapsed time and passes the request and network to the holder; otherwise
   * fails the request with code 410003.
   */
  public final void onSwitchResult(boolean switched, Object network)
  {
    if (switched)
    {
      // Elapsed time since construction; for example, startTime 1000 and now 1250 gives 250ms.
      long cost = System.currentTimeMillis() - startTime;
      NetLog.getInstance();
      NetLog.debug("select Data Channel cost:" + cost + "ms");
      channelHolder.executeRequest(requestId, context, callback, network);
      return;
    }
    callback.onFailure(requestId, 410003, "无法切换至数据网络");
  }
}
