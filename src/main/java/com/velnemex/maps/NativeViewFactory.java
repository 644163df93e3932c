/*
 * Builds the map platform view for each creation request from Dart. It reads the creation
 * parameters and applies an optional API key to the map SDK before constructing the view. It keeps
 * the last view built so the plugin can save that view's map state.
 */
package com.velnemex.maps;

import android.content.Context;

import com.amap.api.maps.MapsInitializer;
import com.google.gson.Gson;
import com.velnemex.maps.utils.LogUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

class NativeViewFactory extends PlatformViewFactory {

    private static final String CLASS_NAME = "NativeViewFactory";

    private FlutterPlugin.FlutterPluginBinding binding;

    /**
     * Overwritten on every create call, so only the newest view stays reachable.
     */
    private NativeView nativeView;

    NativeViewFactory(FlutterPlugin.FlutterPluginBinding binding) {
        super(StandardMessageCodec.INSTANCE);
        this.binding = binding;
    }

    public NativeView getNativeView() {
        return nativeView;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        LogUtil.i(CLASS_NAME, "id = " + viewId);
        Map<String, Object> creationParams = (Map<String, Object>) args;
        LogUtil.i(CLASS_NAME, new Gson().toJson(creationParams));

        // The key is applied before NativeView is constructed; without an apiKey entry the SDK
        // setting is left untouched.
        if (creationParams.containsKey("apiKey")) {
            MapsInitializer.setApiKey((String) creationParams.get("apiKey"));
        }

        this.nativeView = new NativeView(context, viewId, binding, creationParams);
        return nativeView;
    }
}
