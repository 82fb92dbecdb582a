/*
 * Process-wide singleton that connects the app's user logger to the push service over Messenger
 * IPC and relays the service's log lines to it. init() binds to the push service, registers the
 * callback on the BufferedUserLogger, flushes anything buffered and logs a line containing the SDK
 * version. When the binding completes, onServiceConnected() sends a what=1 message whose replyTo
 * is this handler's Messenger. Replies with what=2 arrive on the main looper in handleMessage(),
 * which splits the payload on a separator and passes each part to the logger.
 */
package com.igexin.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushContext;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class ServiceBridge extends Handler
        implements ServiceConnection {
    public static final String TAG = "";
    private static final String LOG_TAG = "";
    /**
     * log() checks this for null before use.
     */
    public UserLogger logger;
    private Messenger clientMessenger;
    private Messenger serviceMessenger;

    private ServiceBridge() {
        // Bound to the main looper, so service replies are handled on the main thread whichever
        // thread first calls getInstance().
        super(Looper.getMainLooper());

        this.logger = new BufferedUserLogger();
    }

    public static ServiceBridge getInstance() {
        // Holder idiom: the instance is created on the first call, and class initialization
        // guarantees a single instance even with concurrent first calls.
        return Holder.INSTANCE;
    }

    public final void init(Context context, IUserLoggerInterface userLogger) {
        if (userLogger == null) {
            Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }

        // The application context keeps the binding from being tied to an Activity's lifetime.
        context = context.getApplicationContext();
        bindService(context);

        // The callback is set before flush() so buffered lines have a target; flush() does nothing
        // while no callback is set.
        this.logger.setUserLogger(userLogger);

        this.logger.flush();

        log(new StringBuilder().append( StringDecoder._se_v1("").intern() ).append( PushManager.getInstance().getVersion( context ) ).toString() );
    }

    public final void bindService(Context context)
    {
        LogHelper.log( StringDecoder._se_v1("").intern());
        try
        {
            Intent intent = new Intent(context, PushContext.InstanceHolder.getInstance().getServiceClass(context));
            intent.setType( StringDecoder._se_v1("").intern() );
            // BIND_AUTO_CREATE starts the service if needed; a failure here is only written to
            // logcat, so init() still registers the callback afterwards.
            context.bindService( intent, this, Context.BIND_AUTO_CREATE );
            return;
        }
        catch( Exception e)
        {
            Log.e( StringDecoder._se_v1("").intern(), new StringBuilder().append( StringDecoder._se_v1("").intern() ).append( e.toString() ).toString() );
        }
    }

    public final void log(String msg)
    {
        if( logger != null )
            logger.log(msg);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Only what=2 replies carry log data; other message codes are ignored.
        if( msg.what == 2 )
        {
            String data = msg.getData().getString( StringDecoder._se_v1("").intern() );
            if( TextUtils.isEmpty( data ) )
                return;
            String separator = StringDecoder._se_v1("").intern();
            if( data.contains( separator ) )
            {
                String buffArray[] = data.split( separator );
                int count = buffArray.length;
                for( int i = 0; i < count; i++ )
                {
                    String log = buffArray[i];
                    logger.log(log);
                }

            } else
            {
                logger.log(data);
            }
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        LogHelper.log( StringDecoder._se_v1("").intern());
        try
        {
            serviceMessenger = new Messenger(service);
            // The client Messenger is created once and reused on reconnects, so the service keeps
            // replying to this same handler.
            if (clientMessenger == null) {
                clientMessenger = new Messenger(this);
            }
            Message message = Message.obtain();
            message.replyTo = clientMessenger;
            message.what = 1;
            serviceMessenger.send(message);
        }
        catch (Exception e)
        {
            String msg = String.valueOf(e);
            log((new StringBuilder().append( StringDecoder._se_v1("").intern() ).append( msg ).toString()));
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Only the service side is cleared; clientMessenger is kept for the next connection.
        serviceMessenger = null;
    }

    private static final class Holder {
        private static final ServiceBridge INSTANCE = new ServiceBridge();

        private Holder() {}
    }
}
