/*
 * Small replacement of the log service's producer SDK and of the service itself, which can't be
 * reached here. addLog appends the log as one JSON line (time, project, logstore, topic, access key
 * id and contents) to the local logstore file "<logstore>.jsonl" beside the config's persistent
 * file, on one sender thread, and reports the outcome through the LogProducerCallback: 0 with a
 * request id and the raw and compressed sizes, or a non-zero code with the I/O error's message.
 */
package com.aliyun.sls.android.producer;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;

public class LogProducerClient {
    static final int RESULT_OK = 0;
    static final int RESULT_WRITE_ERROR = 7;

    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "log-producer-sender");
        thread.setDaemon(true);
        return thread;
    });

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is required");
        }
        this.config = config;
        this.callback = callback;
    }

    public void addLog(Log log) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("__time__", log.getLogTime());
        line.put("__project__", config.project);
        line.put("__logstore__", config.logstore);
        line.put("__topic__", config.topic);
        line.put("__access_key_id__", config.accessKeyId);
        line.put("contents", log.getContents());
        final byte[] bytes = (new Gson().toJson(line) + "\n").getBytes(StandardCharsets.UTF_8);
        sender.execute(() -> {
            File store = new File(new File(config.persistentFilePath).getParentFile(), config.logstore + ".jsonl");
            try (FileOutputStream out = new FileOutputStream(store, true)) {
                out.write(bytes);
                android.util.Log.d("LogProducerClient", store.getName() + " <- " + new String(bytes, StandardCharsets.UTF_8).trim());
                report(RESULT_OK, UUID.randomUUID().toString(), null, bytes.length, compressedSize(bytes));
            } catch (IOException e) {
                report(RESULT_WRITE_ERROR, "", e.getMessage(), bytes.length, 0);
            }
        });
    }

    private int compressedSize(byte[] bytes) {
        if (config.compressType == 0) {
            return bytes.length;
        }
        Deflater deflater = new Deflater();
        deflater.setInput(bytes);
        deflater.finish();
        byte[] buffer = new byte[bytes.length + 64];
        int size = 0;
        while (!deflater.finished()) {
            size += deflater.deflate(buffer);
        }
        deflater.end();
        return size;
    }

    private void report(int code, String reqId, String message, int logBytes, int compressedBytes) {
        if (callback == null) {
            return;
        }
        Runnable call = () -> callback.onCall(code, reqId, message, logBytes, compressedBytes);
        if (config.callbackFromSenderThread) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }
}
