package app.network.channel;

import connection.ChannelHolder;

import callback.ResponseCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public final class TimeoutTask
  implements Runnable
{
  public final ChannelHolder channel;
  public final int requestId;
  
  public TimeoutTask(ChannelHolder channelHolder, int requestId)
  {
    this.channel = channelHolder;
    this.requestId = requestId;
  }
  
  @Override
  public final void run()
  {
    // Locking the holder makes the null check and the clearing of the callback one step, so the
    // timeout error is reported at most once per callback.
    synchronized (channel)
    {
      ResponseCallback callback = (ResponseCallback)channel.callback;
      if (callback != null)
      {
        callback.onError(requestId, 410000, "请求超时", "", NetworkUtils.getNetworkType());
        // A second run then finds no callback and does nothing.
        channel.callback = null;
        NetLog.log(3, "end:" + System.currentTimeMillis());
        ChannelHolder holder = channel;
        try
        {
          // Stop the pending timeout scheduler and release it from the holder
          ExecutorService executor = (ScheduledExecutorService)holder.channel;
          if (executor != null)
          {
            executor.shutdownNow();
            holder.channel = null;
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
