/*
 * Fails a holder's pending request with a timeout error, then stops and clears the holder's
 * scheduler. It locks on the holder, so the callback check, report and clearing happen as one step
 * with respect to other code that locks the same holder.
 */
package app.network.channel;

import android.util.Log;

import connection.ChannelHolder;

import callback.ResponseCallback;

import java.util.concurrent.ExecutorService;

public final class TimeoutTask
  implements Runnable
{
  public final ChannelHolder channelHolder;
  public final int requestId;
  
  public TimeoutTask(ChannelHolder channelHolder, int requestId)
  {
    this.channelHolder = channelHolder;
    this.requestId = requestId;
  }
  
  @Override
  public final void run()
  {
    synchronized (channelHolder)
    {
      ResponseCallback callback = channelHolder.callback;
      if (callback != null)
      {
        callback.onError(requestId, 410000, "请求超时", "", NetworkUtils.getNetworkType());
        // With the callback cleared, a later run of this task finds null and reports nothing.
        channelHolder.callback = null;
        NetLog.log(Log.DEBUG, "end:" + System.currentTimeMillis());
        try
        {
          // Stop the pending timeout scheduler and release it from the holder
          ExecutorService executor = channelHolder.scheduler;
          if (executor != null)
          {
            executor.shutdownNow();
            channelHolder.scheduler = null;
          }
        }
        catch (Exception e)
        {
          NetLog.logError(e);
        }
      }
    }
  }
}
