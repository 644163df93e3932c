/* Part of the stand-in for the AMap 3D map SDK; see AMap. The SDK's offline-map download screen, here a plain page. */
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfflineMapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Offline maps");
        setContentView(text);
    }
}
