/*
 * Runs the push connection's lifecycle. tryConnect checks four conditions before calling
 * setRunning(true), and stop calls setRunning(false), clears login state and saves the address
 * cache. setRunning acts only when the running flag changes. A change routes to startPush, which
 * restarts with the heartbeat interval reset, or to stopPush, which resets and saves the address
 * cache, drops queued Packet tasks and restarts. The methods share state through static PushConfig
 * fields (heartbeatInterval, loggedIn, networkAvailable). sendMessage only sends once the
 * controller is logged in and running.
 */
package com.igexin.push.control;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.base.core.task.Scheduler;
import com.igexin.net.socket.MessageTypes;
import com.igexin.net.socket.Packet;
import com.igexin.net.socket.SocketManager;
import com.igexin.scheduler.AlarmTask;
import com.igexin.scheduler.TaskQueue;
import com.igexin.push.config.PushSettings;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ConnectManager;
import com.igexin.push.connect.XfrSchedule;
import com.igexin.push.core.ConnectStatus;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushSender;
import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.env.CryptoHelper;
import com.igexin.push.env.NetworkState;
import com.igexin.push.protocol.PushHolder;
import com.igexin.push.protocol.SendListener;
import com.igexin.push.protocol.address.AddressSelector;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.BatchMessage;
import com.igexin.push.message.LoginMessage;
import com.igexin.push.message.TokenMessage;
import com.igexin.push.protocol.event.ConnectedEvent;
import com.igexin.push.protocol.event.DisconnectedEvent;
import com.igexin.push.scheduler.NetworkTimerTask;

public class PushController
{
  public static String logTag = "";
  /**
   * Written only by setRunning; sendMessage hands messages to the scheduler only while this is
   * true.
   */
  public boolean running;

  private int sendMessage(String address, BaseMessage message)
  {
    return sendMessage(address, message, false);
  }

  /**
   * Each recognised type has its event queued and the scheduler run at once; any type other than
   * START or DISCONNECTED is ignored.
   */
  public static void handleMessageType(int type)
  {
    if (type == MessageTypes.START)
    {
      Scheduler.getInstance().addTask(new ConnectedEvent());
      Scheduler.getInstance().runTasks();
      return;
    }
    if (type == MessageTypes.DISCONNECTED)
    {
      Scheduler.getInstance().addTask(new DisconnectedEvent());
      Scheduler.getInstance().runTasks();
    }
  }

  public static void dispatchMessage(BaseMessage message)
  {
    if (message == null)
      return;
    ActionDispatcher.getInstance().onMessage(message);
  }

  /**
   * With resetInterval true the heartbeat interval is zeroed before SocketManager retries; with
   * false the current interval is kept.
   */
  public static void restart(boolean resetInterval)
  {
    LogHelper.log(logTag + StringDecoder.decode("").intern() + resetInterval);
    if (resetInterval)
      PushConfig.heartbeatInterval = 0L;
    SocketManager.getInstance().sendRetry();
  }

  private void setRunning(boolean enable)
  {
    long interval = PushConfig.heartbeatInterval;
    LogHelper.log(logTag + StringDecoder.decode("").intern() + enable + StringDecoder.decode("").intern() + this.running + StringDecoder.decode("").intern() + PushConfig.heartbeatInterval);
    boolean wasRunning = this.running;
    // Start or stop work happens only on an actual change, so repeated calls with the same value
    // do not restart the connection.
    if (wasRunning != enable)
    {
      this.running = enable;
      if (enable)
      {
        LogHelper.log(logTag + StringDecoder.decode("").intern());
        startPush();
        return;
      }
      LogHelper.log(logTag + StringDecoder.decode("").intern());
      stopPush();
      return;
    }
    // The flag already matches here. A running controller that is not logged in and has an
    // interval above 1500 gets its interval zeroed and rescheduled. For example, running, logged
    // out, interval 3000 leads to 0, then a fresh value from refreshHeartbeat.
    if ((wasRunning) && (!PushConfig.loggedIn) && (PushConfig.heartbeatInterval > 1500L))
    {
      LogHelper.log(logTag + StringDecoder.decode("").intern());
      PushConfig.heartbeatInterval = 0L;
      refreshHeartbeat();
    }
  }

  /**
   * Copies the interval from the PushHolder heartbeat into PushConfig, then schedules the network
   * timer after that same interval.
   */
  public static void refreshHeartbeat()
  {
    PushConfig.heartbeatInterval = PushHolder.InstanceHolder.getInstance().heartbeat.getInterval();
    NetworkTimerTask.getInstance().scheduleAfter(PushConfig.heartbeatInterval);
  }

  /**
   * True when either the SDK-enabled flag or the push-on flag is false.
   */
  public static boolean isPushOff()
  {
    return !PushConfig.enabled || !PushConfig.pushOn;
  }

  public static void onNetworkChanged()
  {
    ConnectStatus.getInstance().update(ConnectStatus.Event.NETWORK_CHANGED);
    boolean available = NetworkState.isNetworkConnected();
    boolean wasAvailable = PushConfig.networkAvailable;
    LogHelper.log(logTag + StringDecoder.decode("").intern() + available + StringDecoder.decode("").intern() + PushConfig.networkAvailable);
    // PushHolder is refreshed before branching, whatever the new network state.
    PushHolder.InstanceHolder.getInstance().refresh();
    if (!available)
    {
      LogHelper.log(logTag + StringDecoder.decode("").intern());
      restart(false);
    }
    else if (!PushConfig.networkAvailable)
    {
      LogHelper.log(logTag + StringDecoder.decode("").intern());
      startPush();
    }
    if (available)
      ConnectManager.getInstance().startChecking();
    // Stored last so that the check above compares against the state recorded before this change.
    PushConfig.networkAvailable = available;
  }

  private boolean isRunning()
  {
    return this.running;
  }

  private static void startPush()
  {
    LogHelper.log(logTag + StringDecoder.decode("").intern());
    restart(true);
  }

  private static void stopPush()
  {
    // The cache is reset before persist is called, so the stored state follows the reset.
    ConnectManager.getInstance().getAddressCache().reset();
    XfrSchedule addressCache = ConnectManager.getInstance().getAddressCache();
    ConnectStatus.getInstance().update(ConnectStatus.Event.STOPPED);
    addressCache.persist();
    if (isPushOff())
      LogHelper.log(logTag + StringDecoder.decode("").intern());
    else
      LogHelper.log(logTag + StringDecoder.decode("").intern());
    TaskQueue<AlarmTask> taskQueue = Scheduler.getInstance().taskQueue;
    // The scheduler's queue may be null. Removing Packet tasks keeps queued sends from running
    // after push stops.
    if (taskQueue != null)
      taskQueue.removeByClass(Packet.class);
    restart(false);
  }

  /**
   * Clears the selected address index to -1. The heartbeat is then refreshed only when the config
   * flag is off, crypto is ready and heartbeat is enabled; every other path only logs.
   */
  private static void resumeConnection()
  {
    AddressSelector.currentIndex = -1;
    if (PushConfig.config)
    {
      LogHelper.log(logTag + StringDecoder.decode("").intern());
      LogHelper.log(StringDecoder.decode("").intern());
      return;
    }
    if (CryptoHelper.isReady())
    {
      if (PushConfig.heartbeatEnabled)
      {
        refreshHeartbeat();
        return;
      }
      LogHelper.log(logTag + StringDecoder.decode("").intern());
      return;
    }
    LogHelper.log(logTag + StringDecoder.decode("").intern());
  }

  // Returns -1 for missing arguments, -3 when not logged in, -2 when sending failed, else 0.
  public final int sendMessage(String address, BaseMessage message, boolean withCallback)
  {
    if ((address != null) && (message != null))
    {
      // Before login only login, batch and token messages may be sent.
      if ((!PushConfig.loggedIn) && (!(message instanceof LoginMessage)) && (!(message instanceof BatchMessage)) && (!(message instanceof TokenMessage)))
      {
        LogHelper.log(new StringBuilder(StringDecoder.decode("").intern()).append(message.getClass().getName()).toString());
        return -3;
      }
      // When not running, nothing is sent and 0 is still returned.
      if (this.running)
      {
        if (withCallback)
        {
          // A non-positive sendTimeout falls back to 10, so 0 gives 10 and 30 stays 30.
          int timeout = PushSettings.sendTimeout > 0 ? PushSettings.sendTimeout : 10;
          if (Scheduler.getInstance().sendWithCallback(SDKUrlConfig.getConnectAddress(), SocketManager.getInstance(), message, timeout, new SendListener()) == null)
            return -2;
        }
        else if (Scheduler.getInstance().send(SDKUrlConfig.getConnectAddress(), SocketManager.getInstance(), message) == null)
        {
          return -2;
        }
      }
      return 0;
    }
    return -1;
  }

  public final void stop()
  {
    // Stopping runs first. Login state and the sender are cleared only if logged in, and the
    // address cache is saved last.
    setRunning(false);
    if (PushConfig.loggedIn)
    {
      PushConfig.loggedIn = false;
      PushSender.getInstance().clear();
    }
    LogHelper.log(logTag + StringDecoder.decode("").intern());
    ConnectManager.getInstance().getAddressCache().persist();
  }

  public final void tryConnect()
  {
    boolean sdkEnabled = PushConfig.enabled;
    boolean pushEnabled = PushConfig.pushOn;
    boolean silentPeriod = NetworkState.isInQuietHours(System.currentTimeMillis());
    boolean allowed = NetworkState.isAllowed();
    // All four checks must pass, or nothing happens; a controller that is already running is not
    // stopped here.
    if ((sdkEnabled) && (pushEnabled) && (!silentPeriod) && (allowed))
      setRunning(true);
  }
}
