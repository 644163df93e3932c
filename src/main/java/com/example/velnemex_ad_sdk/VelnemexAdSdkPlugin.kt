/*
 * Bridges a Flutter method channel to two Android analytics libraries, ActionUtils and
 * GameReportHelper. When the engine attaches, the plugin registers itself as the channel's
 * handler. Each incoming call is dispatched by method name, its arguments are read and logged, and
 * the same event is reported to both libraries before the call is answered with null. Detaching
 * from the engine clears the handler.
 */
package com.example.velnemex_ad_sdk

import android.os.Build
import android.util.Log

import com.bytedance.applog.game.GameReportHelper
import com.qq.gdt.action.ActionUtils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class VelnemexAdSdkPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The channel name must match the one the Dart side uses, or no calls will reach this handler.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "velnemex_ad_sdk")
    channel.setMethodCallHandler(this)
  }

  /**
   * Every branch answers the call exactly once, with either success or notImplemented.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "activateApp") {
      // activateApp only logs and reports nothing to either library.
      Log.i("VelnemexAdSdkPlugin", "call.method: activateApp")
      result.success(null)
    } else if (call.method == "userRegister") {
      Log.i("VelnemexAdSdkPlugin", "call.method: userRegister")
      ActionUtils.onRegister("REGISTER", true);
      GameReportHelper.onEventRegister("REGISTER", true);
      result.success(null)
    } else if (call.method == "completeOrder") {
      Log.i("VelnemexAdSdkPlugin", "call.method: completeOrder")
      val type = call.argument<String>("type")
      Log.i("VelnemexAdSdkPlugin", "type = $type")
      val name = call.argument<String>("name")
      Log.i("VelnemexAdSdkPlugin", "name = $name")
      val contentId = call.argument<String>("contentID")
      Log.i("VelnemexAdSdkPlugin", "contentID = $contentId")
      // contentNumber and isVirtualCurrency are required: a missing value makes the !! throw. Any
      // numeric type is accepted and truncated, so 3.0 becomes 3.
      val number = call.argument<Number>("contentNumber")!!.toInt()
      Log.i("VelnemexAdSdkPlugin", "number = $number")
      val isVirtualCurrency = call.argument<Boolean>("isVirtualCurrency")!!
      Log.i("VelnemexAdSdkPlugin", "isVirtualCurrency = $isVirtualCurrency")
      val virtualCurrency = call.argument<String>("virtualCurrency")
      Log.i("VelnemexAdSdkPlugin", "virtualCurrency = $virtualCurrency")
      val currency = call.argument<String>("currency")
      Log.i("VelnemexAdSdkPlugin", "currency = $currency")
      // A missing isSuccess is reported as a success.
      val isSuccess = call.argument<Boolean>("isSuccess") ?: true
      Log.i("VelnemexAdSdkPlugin", "isSuccess = $isSuccess")
      // amount must arrive as a String, because any other type fails the cast. Example: "12.99"
      // parses to 12.99 and is truncated to 12.
      val amountStr = call.argument<Any>("amount")!! as String
      Log.i("VelnemexAdSdkPlugin", "amountStr = $amountStr")
      val amountDouble = amountStr.toDouble()
      Log.i("VelnemexAdSdkPlugin", "amountDouble = $amountDouble")
      val amount = amountDouble.toInt()
      Log.i("VelnemexAdSdkPlugin", "amount = $amount")
      // Only GameReportHelper receives the amount for a checkout; ActionUtils gets none.
      ActionUtils.onCheckout(type, name, contentId, number, isVirtualCurrency, virtualCurrency, currency, isSuccess);
      GameReportHelper.onEventCheckOut(type, name, contentId, number, isVirtualCurrency, virtualCurrency, currency, isSuccess, amount);
      result.success(null)
    } else if (call.method == "payOrder") {
      Log.i("VelnemexAdSdkPlugin", "call.method: payOrder")
      val type = call.argument<String>("type")
      val name = call.argument<String>("name")
      val contentId = call.argument<String>("contentID")
      // payOrder reads its count from "number", while completeOrder reads it from "contentNumber".
      val number = call.argument<Number>("number")!!.toInt()
      // This local channel is the payment channel string and shadows the MethodChannel field
      // inside this branch.
      val channel = call.argument<String>("channel")
      val currency = call.argument<String>("currency")
      val isSuccess = call.argument<Boolean>("isSuccess") ?: true
      val amountStr = call.argument<Any>("amount")!! as String
      Log.i("VelnemexAdSdkPlugin", "amountStr = $amountStr")
      val amountDouble = amountStr.toDouble()
      Log.i("VelnemexAdSdkPlugin", "amountDouble = $amountDouble")
      val amount = amountDouble.toInt()
      Log.i("VelnemexAdSdkPlugin", "amount = $amount")
      // The two libraries take amount and isSuccess in opposite order.
      ActionUtils.onPurchase(type, name, contentId, number, channel, currency, amount, isSuccess);
      GameReportHelper.onEventPurchase(type, name, contentId, number, channel, currency, isSuccess, amount);
      result.success(null)
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Clearing the handler stops further calls from being dispatched to this instance.
    channel.setMethodCallHandler(null)
  }
}
