/* Stand-in for Flutter's embedding: what the host hands a plug-in about its activity. */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityPluginBinding {

    Activity getActivity();

    void addOnSaveStateListener(OnSaveInstanceStateListener listener);

    interface OnSaveInstanceStateListener {
        void onSaveInstanceState(Bundle bundle);

        void onRestoreInstanceState(Bundle bundle);
    }
}
