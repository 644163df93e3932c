package com.velnemex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.velnemex_ad_sdk.VelnemexAdSdkPlugin;
import com.example.velnemex_app_log.VelnemexAppLogPlugin;
import com.velnemex.maps.MapsPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.robolectric.shadows.ShadowChoreographer;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flutter's part, and no more: the engine that registers the three plugins as the generated
 * registrant does, attaches them to an activity, creates platform views by type, and plays the Dart
 * side of the method channels. Calls reach the handlers on the main thread; every reply and every
 * call from native code is printed and kept.
 */
public class FlutterHost implements BinaryMessenger, PlatformViewRegistry, ActivityPluginBinding {

    /** A call that native code made to the Dart side. */
    public static final class Sent {
        public final String channel;
        public final String method;
        public final Object arguments;

        Sent(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }
    }

    /** What the Dart side got back for one call: success, error or notImplemented, or nothing yet. */
    public static final class Reply implements MethodChannel.Result {
        private final String channel;
        private final PrintStream out;
        public String kind;
        public Object value;

        Reply(String channel, PrintStream out) {
            this.channel = channel;
            this.out = out;
        }

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
            out.println(channel + " -> " + Values.format(result));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorMessage;
            out.println(channel + " -> error " + errorCode + ": " + errorMessage);
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
            out.println(channel + " -> notImplemented");
        }
    }

    private static final long FRAME_MS = 16;

    private final Activity activity;
    private final PrintStream out;
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final List<OnSaveInstanceStateListener> saveStateListeners = new ArrayList<>();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    public final List<Sent> sent = new ArrayList<>();
    public final List<PlatformView> views = new ArrayList<>();

    public FlutterHost(Activity activity, PrintStream out) {
        this.activity = activity;
        this.out = out;
        // Frames come as the main looper's clock passes them, as on a device (see advance).
        ShadowChoreographer.setPaused(true);
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), this, this);
        // As GeneratedPluginRegistrant adds them to the engine.
        add(new VelnemexAdSdkPlugin());
        add(new VelnemexAppLogPlugin());
        add(new MapsPlugin());
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(this);
            }
        }
    }

    private void add(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
    }

    /** Lets ms pass on the main looper, a display frame at a time. */
    public static void advance(long ms) {
        for (long left = ms; left > 0; left -= FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME_MS, left)));
        }
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call from the Dart side; the reply is printed when it comes. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply(channel, out);
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMessage(new MethodCall(method, arguments), reply);
        }
        idle();
        if (reply.kind == null) {
            out.println(channel + " -> (no reply yet)");
        }
        return reply;
    }

    /** Creates a platform view of a registered type, sized like the content area it is added to, and lays it out. */
    public int createView(String type, Object params) {
        int id = views.size();
        PlatformView view = factories.get(type).create(activity, id, params);
        views.add(view);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view.getView(), new FrameLayout.LayoutParams(content.getWidth(), content.getHeight()));
        idle();
        out.println("view " + type + " " + id + " created");
        return id;
    }

    /** What the activity does when it saves its state: the plugins' listeners add to the bundle. */
    public Bundle saveInstanceState() {
        Bundle bundle = new Bundle();
        for (OnSaveInstanceStateListener listener : saveStateListeners) {
            listener.onSaveInstanceState(bundle);
        }
        return bundle;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        sent.add(new Sent(channel, call.method, call.arguments));
        out.println(channel + " <- " + call.method + " " + Values.format(call.arguments));
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.put(viewTypeId, factory) == null;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void addOnSaveStateListener(OnSaveInstanceStateListener listener) {
        saveStateListeners.add(listener);
    }
}
