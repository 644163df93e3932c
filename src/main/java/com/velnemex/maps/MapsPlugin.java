/*
 * Registers the map platform view factory with the Flutter engine. When an activity attaches, it
 * runs permission setup on newer Android versions and forwards the activity's save-state callback
 * to the map of the factory's latest view. The listener reads the factory set in
 * onAttachedToEngine, so saving only reaches a map after a view exists.
 */
package com.velnemex.maps;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velnemex.maps.utils.LogUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class MapsPlugin implements FlutterPlugin, ActivityAware {

    private static final String CLASS_NAME = "MapsPlugin";

    /**
     * Created on engine attach; the save-state listener reaches the live map only through it.
     */
    private NativeViewFactory factory;
    private Context context;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        LogUtil.i(CLASS_NAME, "##### onAttachedToEngine");
        factory = new NativeViewFactory(binding);
        binding.getPlatformViewRegistry().registerViewFactory("VelneMexAmap", factory);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) { }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        LogUtil.i(CLASS_NAME, "##### onAttachedToActivity");
        context = binding.getActivity();
        // Both the device SDK and the app's target SDK must exceed 28; a device on 30 with target
        // 28 skips PermissionUtils.
        if (Build.VERSION.SDK_INT > 28) {
            if (binding.getActivity().getApplicationContext().getApplicationInfo().targetSdkVersion > 28) {
                new PermissionUtils().init(binding.getActivity());
            }
        }
        binding.addOnSaveStateListener(new ActivityPluginBinding.OnSaveInstanceStateListener() {
            @Override
            public void onSaveInstanceState(@NonNull Bundle bundle) {
                LogUtil.i(CLASS_NAME, "##### onSaveInstanceState");
                // Any link may be null before a view is created, and saving then does nothing.
                if (factory != null && factory.getNativeView() != null && factory.getNativeView().mapView != null) {
                    factory.getNativeView().mapView.onSaveInstanceState(bundle);
                }
            }

            @Override
            public void onRestoreInstanceState(@Nullable Bundle bundle) {
                LogUtil.i(CLASS_NAME, "##### onRestoreInstanceState");
            }
        });
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Reruns the full attach path, so the new binding gets its own save-state listener.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

}
