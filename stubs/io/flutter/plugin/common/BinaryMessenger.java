/*
 * Stand-in for Flutter's BinaryMessenger. Messages travel as decoded MethodCalls whose values
 * already have the standard codec's Java types, instead of as codec bytes. The host (the Dart side)
 * implements it.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    interface BinaryMessageHandler {
        void onMessage(MethodCall call, MethodChannel.Result reply);
    }

    /** Calls from the Dart side on this channel go to the handler; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** A call from native code to the Dart side; reply may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
