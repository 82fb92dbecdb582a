package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.util.AliasStore;

public class LegacyRegisterHandler extends LegacyIntentHandler {
    public LegacyRegisterHandler(Context context, LegacyMessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int a() {
        return 16;
    }

    @Override
    protected void a(Object obj, HandlerCallback notifier) {
        a((String) obj, notifier);
    }

    protected void a(String id, HandlerCallback notifier) {
        if (c() != null)
            c().onRegister(d(), id);
    }

    @Override
    public boolean a(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if (!StringDecoder._se_v1("").intern().equals(action)) {
            action = intent.getAction();
            if (!StringDecoder._se_v1("").intern().equals(action)
                    || TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())))
                return false;
        }
        return true;
    }

    @Override
    protected Object c(Intent intent) {
        return l(intent);
    }

    protected String l(Intent intent) {
        String pushId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        AliasStore.putPushId(d(), pushId, d().getPackageName());
        AliasStore.putPushIdExpireTime(d(), 0, d().getPackageName());
        return pushId;
    }

}
