/*
 * Performs one blocking TCP connect to the configured push address and reports the outcome to a
 * ConnectCallback. execute refreshes the address cache, parses the address, calls onConnecting,
 * connects, and records SUCCESS or FAILED unless shutdown already set CANCELLED. onComplete then
 * maps that state to at most one of onCancelled, onError or onConnected and drops the listener.
 */
package com.igexin.net.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.base.core.util.AddressParser;
import com.igexin.net.socket.callback.ConnectCallback;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ConnectManager;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * socket连接任务
 */
public final class SocketConnectTask extends BaseTask {
    /**
     * 任务类型
     */
    public static final int TYPE_CONNECT = -2037;

    private static final String EMPTY_STRING = "";

    /**
     * Passed to Socket.connect in milliseconds, so a host that never answers fails the task after
     * ten seconds with a timeout exception.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private Socket socket;

    /**
     * Cleared at the end of onComplete, so a second onComplete call notifies nobody.
     */
    private ConnectCallback listener;

    public SocketConnectTask(ConnectCallback listener) {
        super(TYPE_CONNECT, null);

        this.listener = listener;
    }

    @Override
    public final int getType() {
        return TYPE_CONNECT;
    }

    /**
     * Only changes state and does not close the socket, so an in-flight connect keeps blocking
     * until it finishes or times out.
     */
    @Override
    public final void shutdown() {
        boolean running = this.running;
        boolean done = this.done;
        // 标记为已取消
        state = TaskState.CANCELLED;
    }

    @Override
    public final void onComplete() {
        // 任务完成，通知任务创建方
        super.onComplete();

        LogHelper.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);

        if (listener != null) {
            if (state == TaskState.CANCELLED) {
                // 取消
                listener.onCancelled();
            } else if (state == TaskState.FAILED) {
                // 失败
                if (!TextUtils.isEmpty(errorMessage)) {
                    // A failure whose message is empty produces no callback at all.
                    listener.onError(new Exception(errorMessage));
                }
            } else if (state == TaskState.SUCCESS) {
                // 成功
                if (socket != null) {
                    listener.onConnected(socket);
                }
            }
        }

        listener = null;
    }

    @Override
    public final void execute() {
        super.execute();

        ConnectManager.getInstance().getAddressCache().refresh();
        String nextAddress = SDKUrlConfig.getConnectAddress();

        String serverIP = null;
        int serverPort = 0;
        try {
            // 解析地址，第1项为主机，第2项为端口
            String[] parts = AddressParser.parse(nextAddress);

            // Index 0 of the parsed array is not used; a non-numeric port makes parseInt throw
            // NumberFormatException, which the catch below handles.
            serverIP = parts[1];
            serverPort = Integer.parseInt(parts[2]);
        } catch (Exception e) {
            LogHelper.log(StringDecoder._se_v1("").intern() + e.toString());

            // The error is rethrown after logging, so execute ends before a socket is created or
            // done is set.
            throw e;
        }

        LogHelper.log(StringDecoder._se_v1("").intern() + nextAddress + StringDecoder._se_v1("").intern());
        if (listener != null) {
            listener.onConnecting();
        }
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(serverIP, serverPort), CONNECT_TIMEOUT_MS);

            LogHelper.log(StringDecoder._se_v1("").intern() + nextAddress + StringDecoder._se_v1("").intern());

            socket.getLocalAddress();
            socket.getLocalPort();
            LogHelper.log(StringDecoder._se_v1("").intern() + socket.getLocalAddress() + StringDecoder._se_v1("").intern() +
                    socket.getLocalPort());

            // A cancel arriving during the blocking connect wins: the state stays CANCELLED
            // although the socket is connected, so onComplete reports cancellation and never
            // passes the socket on.
            if (!(state == TaskState.CANCELLED)) {
                state = TaskState.SUCCESS;
            }
        } catch (Exception e) {
            if (!(state == TaskState.CANCELLED)) {
                state = TaskState.FAILED;
                errorMessage = e.toString();
            }
        }

        // Reached on both the success and the connect-failure paths, but not when address parsing
        // threw.
        done = true;
    }
}
