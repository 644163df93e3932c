/*
 * Part of the small replacement of the log service's producer SDK (see LogProducerClient): the
 * settings that the replacement uses are kept; packet, buffer, network and retry tuning of the
 * real SDK has nothing to act on with one local file and is accepted without effect.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    volatile String accessKeyId;
    /**
     * The secret and token are kept but never read in this stub, which sends nothing; the SDK
     * signs its requests to the service with them.
     */
    volatile String accessKeySecret;
    volatile String securityToken;
    String topic;
    int compressType;
    boolean callbackFromSenderThread = true;
    String persistentFilePath;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret, String securityToken)
            throws LogProducerException {
        if (endpoint == null || project == null || logstore == null) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
        persistentFilePath = context.getFilesDir().getPath() + "/log_data.dat";
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setCompressType(int compressType) {
        this.compressType = compressType;
    }

    public void setCallbackFromSenderThread(boolean callbackFromSenderThread) {
        this.callbackFromSenderThread = callbackFromSenderThread;
    }

    public void setPersistentFilePath(String persistentFilePath) {
        this.persistentFilePath = persistentFilePath;
    }

    public void setPacketLogBytes(int value) { }

    public void setPacketLogCount(int value) { }

    public void setPacketTimeout(int value) { }

    public void setMaxBufferLimit(int value) { }

    public void setSendThreadCount(int value) { }

    public void setConnectTimeoutSec(int value) { }

    public void setSendTimeoutSec(int value) { }

    public void setDestroyFlusherWaitSec(int value) { }

    public void setDestroySenderWaitSec(int value) { }

    public void setNtpTimeOffset(int value) { }

    public void setMaxLogDelayTime(int value) { }

    public void setDropDelayLog(int value) { }

    public void setDropUnauthorizedLog(int value) { }

    public void setPersistent(int value) { }

    public void setPersistentForceFlush(int value) { }

    public void setPersistentMaxFileCount(int value) { }

    public void setPersistentMaxFileSize(int value) { }

    public void setPersistentMaxLogCount(int value) { }
}
