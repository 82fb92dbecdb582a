/*
 * Delivers log text to an app-supplied IUserLoggerInterface, holding messages in a StringBuffer
 * until one is registered. Until a callback is set, log() and appendToBuffer() append each message
 * plus a separator, with a size cap of 5120 characters. Once a callback is set, log() first drains
 * the buffer, splitting it on the separator and sending each piece with a prefix, then sends the
 * new message with its own prefix. setUserLogger() ignores null, so a registered callback is never
 * cleared.
 */
package com.igexin.log.user;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

public final class BufferedUserLogger
        implements UserLogger
{
    public static final String TAG = "";

    private IUserLoggerInterface userLogger;
    /**
     * StringBuffer's methods are synchronized, so each single append call is atomic across
     * threads.
     */
    private final StringBuffer buffer = new StringBuffer();

    private void flushBuffer()
    {
        if( buffer.length() > 0 )
        {
            String buff = buffer.toString();
            String separator = StringDecoder._se_v1( "" ).intern();
            boolean contains = buff.contains( separator );
            String buffPrefix = StringDecoder._se_v1( "" ).intern();
            if( contains )
            {
                // String.split drops trailing empty strings, so the separator after the last
                // message does not produce an extra empty log call.
                String buffArray[] = buffer.toString().split( separator );
                int len = buffArray.length;
                for( int i = 0; i < len; i++ )
                {
                    String log = buffArray[i];
                    if( userLogger != null )
                        userLogger.log((new StringBuilder()).append( buffPrefix).append( log ).toString());
                }

            } else
            {
                userLogger.log((new StringBuilder()).append( buffPrefix ).append( buffer.toString() ).toString());
            }
            // Clearing after delivery keeps the next flush from sending the same messages again.
            buffer.setLength( 0 );
        }
    }

    @Override
    public final void flush()
    {
        if( userLogger != null )
            flushBuffer();
    }

    @Override
    public final void setUserLogger(IUserLoggerInterface logger)
    {
        if( logger != null )
            userLogger = logger;
    }

    @Override
    public final void log(String msg)
    {
        if( userLogger != null )
        {
            flushBuffer();
            // String.valueOf turns a null message into the text "null" on this path.
            msg = String.valueOf( msg );
            msg = (new StringBuilder()).append( StringDecoder._se_v1( "" ).intern() ).append( msg ).toString();
            userLogger.log(msg);
            return;
        }
        String separator = StringDecoder._se_v1( "" ).intern();
        // 0x1400 is 5120; a message is stored only if buffer plus message length stays below it,
        // e.g. 5000 buffered plus 100 is stored but plus 200 is not; the separator's length is not
        // counted.
        if( (buffer.length() + msg.length()) < 0x1400 )
        {
            buffer.append( msg).append( separator );
        } else
        {
            // Appends the overflow notice once, when the buffer is nearly full
            if( buffer.length() <= 0x1400 && (buffer.length() + 135) > 0x1400 )
                buffer.append( StringDecoder._se_v1( "" ).intern() ).append( separator );
        }
    }

    @Override
    public final void appendToBuffer(String msg)
    {
        String separator = StringDecoder._se_v1( "" ).intern();
        if( (buffer.length() + msg.length()) < 0x1400 )
        {
            buffer.append( msg).append( separator );
        } else
        {
            // The notice is appended only while the buffer length is between 4986 and 5120
            // inclusive, since 4985 + 135 equals 5120 and fails the strict comparison.
            if( buffer.length() <= 0x1400 && (buffer.length() + 135) > 0x1400 )
                buffer.append( StringDecoder._se_v1( "" ).intern() ).append( separator );
        }
    }
}
