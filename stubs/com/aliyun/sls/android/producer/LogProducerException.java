/* Part of the small replacement of the log service's producer SDK (see LogProducerClient). */
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
