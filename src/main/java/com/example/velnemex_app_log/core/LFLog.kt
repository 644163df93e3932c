package com.example.velnemex_app_log.core

import android.content.Context
import android.util.Log
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerException
import io.flutter.util.PathUtils
import java.io.File

class LFLog(private val context: Context) {
    private lateinit var config: LogProducerConfig
    private var client: LogProducerClient? = null
    /**
     * @param endpoint          sls endpoint ,eg: cn-hongkong.log.aliyuncs.com
     * @param project           sls config's project
     * @param logstore          sls config's logstore
     * @param accessKeyId       sls accessKeyId
     * @param accessKeySecret   sls accessKeySecret
     * @param accessKeyToken    sts tempToken (if you use AccessToken, this param set "" empty)
     * @param topic             log topic
     */
    fun initProducer(endpoint: String?, project: String?, logstore: String?,
                     accessKeyId: String?, accessKeySecret: String?, accessKeyToken: String?,
                     topic: String?) {

        // Only LogProducerException is caught; it is printed and thrown on as an
        // IllegalArgumentException, so the init call fails, and client keeps its previous value
        // (null on a first call).
        try {
            // Settings below: packets close at 1024 * 1024 = 1 MiB or 1024 logs; buffer 64 MiB;
            // max delay 7 * 24 * 3600 = 604800 seconds.
            config = LogProducerConfig(context, endpoint, project, logstore, accessKeyId, accessKeySecret, accessKeyToken)
            // 增加日志分组
            config.setTopic(topic)
            // 设置 packageLog 接口一个包大小
            config.setPacketLogBytes(1024 * 1024)
            // 设置 packageLog 接口一个包日志数量
            config.setPacketLogCount(1024)
            // 设置 packageLog 接口一个包超时时间
            config.setPacketTimeout(3000)
            // 设置内存缓存大小
            config.setMaxBufferLimit(64 * 1024 * 1024)
            // 设置发送线程个数
            config.setSendThreadCount(1)
            // 设置连接超时时间
            config.setConnectTimeoutSec(30)
            // 设置发送超时时间
            config.setSendTimeoutSec(30)
            // 设置销毁 flusher 等待超时时间
            config.setDestroyFlusherWaitSec(1)
            // 设置销毁 sender 等待超时时间
            config.setDestroySenderWaitSec(1)
            // 设置压缩方式
            config.setCompressType(1)
            // 设置时差
            config.setNtpTimeOffset(0)
            // 设置最大日志推迟时间, 七天
            config.setMaxLogDelayTime(7 * 24 * 3600)
            // 设置丢弃延迟日志标志
            config.setDropDelayLog(1)
            // 设置丢弃未授权日志标志
            config.setDropUnauthorizedLog(0)
            // 设置回调是否在发送线程运行
            config.setCallbackFromSenderThread(false)
            // 设置断点续传
            config.setPersistent(1)
            // The app's files directory, a separator and the log file's name.
            val filepath = PathUtils.getFilesDir(context) + String.format("%slafeng_log.dat", File.separator)
            config.setPersistentFilePath(filepath)
            config.setPersistentForceFlush(0)
            // Persistence caps at 10 files of 1 MiB each, about 10 MiB, and 65536 logs.
            config.setPersistentMaxFileCount(10)
            config.setPersistentMaxFileSize(1024 * 1024)
            config.setPersistentMaxLogCount(64 * 1024)
            val callback = LogProducerCallback { resultCode, reqId, errorMessage, logBytes, compressedBytes ->
                val logInfo = String.format("resultCode: %d, reqId: %s, errorMessage: %s, logBytes: %d, compressedBytes: %d",
                                            resultCode, reqId, errorMessage, logBytes, compressedBytes)
                 // Every send result is written at error level, successes included.
                 Log.e(TAG, logInfo)
            }
            client = LogProducerClient(config, callback)
        } catch (e: LogProducerException) {
            e.printStackTrace()
            throw IllegalArgumentException(e.message, e)
        }

    }

    /**
     * Every key and value must be a String; any other type or a null throws, and nothing is added.
     */
    private fun oneLog( map:Map<*,*>): com.aliyun.sls.android.producer.Log {
        val log = com.aliyun.sls.android.producer.Log()
        map.forEach {
            val key = it.key as String
            val value = it.value as String
            log.putContent(key,value)
        }
        return log
    }

    fun sendLog(map:Map<*,*>){
        val log = oneLog(map)
        // Requires a successful initProducer; otherwise client is null and this throws.
        client!!.addLog(log)
    }

    /**
     * StsToken : updateAccessConfig key and secret and  token
     * AccessToken : updateAccessConfig key and secret and  empty
     */
    fun updateAccessConfig(accessKeyId: String?, accessKeySecret: String?, accessKeyToken: String?) {
        config.resetSecurityToken(accessKeyId, accessKeySecret, accessKeyToken)
    }

    companion object {
        const val TAG = "LFLog"
    }
}
