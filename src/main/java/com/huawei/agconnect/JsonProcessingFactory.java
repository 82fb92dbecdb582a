package com.huawei.agconnect;

import com.huawei.agconnect.config.AGConnectServicesConfig;

import java.util.HashMap;
import java.util.Map;

// Values computed for some config keys instead of read from the config source.
public final class JsonProcessingFactory {
    private static final Map<String, JsonProcessor> PROCESSORS = new HashMap<>();

    public interface JsonProcessor {
        String processOption(AGConnectServicesConfig config);
    }

    private JsonProcessingFactory() {
    }

    public static Map<String, JsonProcessor> getProcessors() {
        return PROCESSORS;
    }
}
