/*
 * Stand-in for Flutter's StandardMessageCodec: it only names the codec. The values that reach
 * native code already have its Java types (Integer, or Long past 32 bits; Double; Boolean; String;
 * byte[]; ArrayList; HashMap; null).
 */
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
