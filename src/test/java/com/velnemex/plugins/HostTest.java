package com.velnemex.plugins;

import android.app.Activity;

import com.velnemex.example.FlutterHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.io.PrintStream;

/** The plugins as the example host joins them, in an activity sized like the host's phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public abstract class HostTest {
    protected Activity activity;
    protected FlutterHost host;

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new FlutterHost(activity, new PrintStream(OutputStream.nullOutputStream()));
    }

    protected static java.util.Map<String, Object> map(Object... keysAndValues) {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
