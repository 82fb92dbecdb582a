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
			switch (ConnectHandler$1.switchMap[MessageTypes.values()[msg.what] - 1]) {
			case 1: {
				SocketManager manager = SocketManager.getInstance();
				boolean connected;
				if (manager.socket != null && !manager.socket.isClosed()) {
					connected = true;
				} else {
					connected = false;
				}
				if (!connected && manager.connectTask == null) {
					LogHelper.log(StringDecoder._se_v1("").intern());
					manager.connectTask = new SocketConnectTask(new SocketManager$1(manager));
					Scheduler.getInstance().schedule(manager.connectTask, true);
					return;
				}
				LogHelper.log(StringDecoder._se_v1("").intern() + connected
						+ StringDecoder._se_v1("").intern() + manager.connectTask);
				return;
			}
			case 3:
				SocketManager.getInstance().attachSocket((Socket) msg.obj);
				return;
			case 4: {
				SocketManager manager = SocketManager.getInstance();
				if (manager.isIdle() && !manager.released) {
					manager.release();
					manager.released = true;
				}
				return;
			}
			case 5: {
				SocketManager manager = SocketManager.getInstance();
				manager.stop();
				if (manager.connectTask == null && manager.readTask == null && manager.writeTask == null
						|| manager.isIdle()) {
					manager.release();
					return;
				}
				manager.cancelTasks();
				return;
			}
			case 6:
				SocketManager.getInstance();
				PushCore.instance.reset();
				PushController.send(MessageTypes.START);
				break;
			default:
				break;
			}
		} catch (Throwable e) {

		}

	}

}
