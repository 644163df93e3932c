/* Stand-in for Flutter's PlatformViewRegistry: the host keeps the factories by view type. */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
