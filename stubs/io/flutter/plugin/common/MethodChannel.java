/*
 * Stand-in for Flutter's MethodChannel. As in Flutter, a RuntimeException thrown by a handler
 * becomes an error reply with code "error".
 */
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (call, reply) -> {
            try {
                handler.onMethodCall(call, reply);
            } catch (RuntimeException e) {
                // A null exception message becomes e.toString() in this stub, whereas Flutter
                // passes the message on as it is, even when it is null.
                reply.error("error", e.getMessage() != null ? e.getMessage() : e.toString(), null);
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
