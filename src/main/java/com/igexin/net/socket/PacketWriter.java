/*
 * Background task that drains the SocketManager's shared packet queue and writes each packet,
 * encoded by the Route codec, to the connection's output stream. execute() loops while running,
 * not interrupted and not finished, holding the manager's lock while it waits on the notEmpty
 * condition and polls one packet per pass. A throwable ends the loop and, unless the task was
 * cancelled, marks it FAILED with the error text. shutdown() clears running, marks the task
 * CANCELLED and signals notEmpty to wake a waiting writer. onComplete() then reports onError or
 * onClosed to the listener and drops it.
 */
package com.igexin.net.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.task.Route;
import com.igexin.net.socket.callback.PacketListener;

public final class PacketWriter extends BaseTask
{
    private static final String TAG = "";
    public static final int TYPE = -2036;

    PacketListener listener;
    protected Route codec;
    protected Connection connection;

    public PacketWriter(Connection connection, Route route) {
        super(TYPE, route);
        this.codec = route;
        this.connection = connection;
    }

    private void setListener(PacketListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onComplete()
    {
        super.onComplete();

        LogHelper.log( StringDecoder._se_v1( "" ).intern() );

        if (listener != null)
        {
            // A FAILED task with an empty error message reports neither an error nor a close.
            if( state == TaskState.FAILED )
            {
                if( !TextUtils.isEmpty( errorMessage ) )
                    listener.onError(new Exception(errorMessage));
            }
            else
                listener.onClosed();
        }
        // Clearing the listener means a second onComplete call reports nothing.
        listener = null;
    }

    @Override
    public final int getType()
    {
        return TYPE;
    }

    @Override
    public final void execute()
    {
        super.execute();

        Thread currentThread = Thread.currentThread();

        String prefix;

        LogHelper.log( new StringBuilder( prefix = StringDecoder._se_v1( "" ).intern() ).append( currentThread ).append( StringDecoder._se_v1( "" ).intern() ).toString() );

        SocketManager sm = SocketManager.getInstance();
        // Waits for queued packets and writes each one, encoded, to the connection
        while ((running == true) && (!currentThread.isInterrupted()) && (!finished ))
        {
            try {
                sm.lock.lock();

                // await() releases the lock while waiting, letting producers enqueue packets and
                // shutdown() signal the condition.
                if (sm.pendingQueue.isEmpty() && (running == true))
                    sm.notEmpty.await();

                // poll() can return null after a wake-up caused by shutdown() or a spurious
                // wake-up; the null check then skips the write.
                Packet packet = sm.pendingQueue.poll();
                if ((packet != null) && (running == true) && (connection != null) && (running == true)) {
                    state = TaskState.RUNNING;
                    // The listener is notified before the bytes are written, so onPacketSent does
                    // not mean the write succeeded.
                    if ((this.listener != null) && (running == true))
                        listener.onPacketSent(packet);

                    if (packet.data != null) {
                        byte[] bytes = (byte[]) codec.encode(null, packet.data);
                        connection.output.write(bytes, 0, bytes.length);
                        // Flushing after each packet sends it immediately instead of waiting for
                        // the stream's buffer to fill.
                        connection.output.flush();
                    }

                    if( packet.data != null )
                        LogHelper.log( new StringBuilder( prefix ).append( packet.data.getClass().getName() ).append( StringDecoder._se_v1( "" ).intern() ).toString() );
                }
            } catch (Throwable e) {
                // Any throwable, including an interrupt during await(), stops the loop and leaves
                // the remaining packets in the queue.
                running = false;

                if (state != TaskState.CANCELLED) {
                    state = TaskState.FAILED;
                    errorMessage = e.toString();
                }
            } finally {
                try {
                    // Unlocking on every pass releases the lock before the loop conditions are
                    // checked again.
                    sm.lock.unlock();
                } catch (Exception ignored) {
                }
            }
        }
        finished = true;

        LogHelper.log( StringDecoder._se_v1( "" ).intern() );
    }

    @Override
    public final void shutdown()
    {
        boolean isRunning = running;
        boolean isFinished = finished;
        running = false;
        state = TaskState.CANCELLED;
        SocketManager sm = SocketManager.getInstance();
        try {
            // No signal is sent once the writer has finished, since no thread is waiting on the
            // condition then.
            if (!finished) {
                sm.lock.lock();
                sm.notEmpty.signalAll();
            }
        }
        catch (Exception e) {
            return;
        }
        finally {
            try {
                sm.lock.unlock(); } catch (Exception ignored) {
            }
        }
    }
}
