/* Part of the small replacement of the log service's producer SDK (see LogProducerClient). */
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final long logTime = System.currentTimeMillis() / 1000;
    private final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    long getLogTime() {
        return logTime;
    }

    Map<String, String> getContents() {
        return contents;
    }
}
