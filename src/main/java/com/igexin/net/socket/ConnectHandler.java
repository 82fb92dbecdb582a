/*
 * Runs socket lifecycle messages on the looper it was built with, acting on the shared
 * SocketManager singleton. It can start a connect task, attach a connected socket, release the
 * wakeup once all tasks are closed, tear down tasks on disconnect, or reset the push core and
 * restart it. Any Throwable raised while handling a message is caught inside handleMessage.
 */
package com.igexin.net.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.base.core.task.Scheduler;
import com.igexin.push.control.PushController;
import com.igexin.push.core.PushCore;

import java.net.Socket;

/**
 * 处理socket连接相关的消息
 */
public final class ConnectHandler extends Handler {

	public ConnectHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {

		try {
			// 按消息类型分发
			switch (msg.what + 1) {
			// The message code is shifted by one before matching, so a sender must post what equal
			// to RETRY minus one to reach this case.
			case MessageTypes.RETRY: {
				SocketManager manager = SocketManager.getInstance();
				boolean connected;
				if (manager.socket != null && !manager.socket.isClosed()) {
					connected = true;
				} else {
					connected = false;
				}
				// A connector is started only when there is no open socket and none is already
				// set, so repeated RETRY messages do not start parallel connects; otherwise the
				// state is only logged.
				if (!connected && manager.connector == null) {
					LogHelper.log(StringDecoder._se_v1("").intern());
					manager.connector = new SocketConnectTask(manager.connectCallback());
					Scheduler.getInstance().schedule(manager.connector, true);
					return;
				}
				LogHelper.log(StringDecoder._se_v1("").intern() + connected
						+ StringDecoder._se_v1("").intern() + manager.connector);
				return;
			}
			case MessageTypes.CONNECTED:
				SocketManager.getInstance().attachSocket((Socket) msg.obj);
				return;
			case MessageTypes.TASK_CLOSED: {
				SocketManager manager = SocketManager.getInstance();
				// retryPending is set the first time all tasks are found closed, so later
				// TASK_CLOSED messages do not release the wakeup again while it stays true.
				if (manager.allClosed() && !manager.retryPending) {
					manager.releaseWakeup();
					manager.retryPending = true;
				}
				return;
			}
			case MessageTypes.DISCONNECT: {
				SocketManager manager = SocketManager.getInstance();
				manager.clearTasks();
				// Because && binds tighter than ||, the wakeup is released directly when no tasks
				// exist at all or every task already reports closed; otherwise closeAll shuts them
				// down.
				if (manager.connector == null && manager.reader == null && manager.writer == null
						|| manager.allClosed()) {
					manager.releaseWakeup();
					return;
				}
				manager.closeAll();
				return;
			}
			case MessageTypes.RESET:
				SocketManager.getInstance();
				PushCore.InstanceHolder.getInstance().reset();
				PushController.handleMessageType(MessageTypes.START);
				break;
			default:
				break;
			}
		} catch (Throwable e) {

		}

	}

}
