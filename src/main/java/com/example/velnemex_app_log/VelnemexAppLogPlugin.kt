/*
 * Connects a Flutter method channel named "velnemex_app_log" to an LFLog instance.
 * onAttachedToEngine creates both and registers this object as the handler, so calls arrive only
 * after attachment. "init" must come before "send" or "updateAccessConfig", because those use the
 * client and config that init builds.
 */
package com.example.velnemex_app_log

import android.os.Build
import com.example.velnemex_app_log.core.LFLog
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** VelnemexAppLogPlugin */
class VelnemexAppLogPlugin : FlutterPlugin, MethodCallHandler {
  private lateinit var channel : MethodChannel
  private lateinit var lFLog:LFLog

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // Built from the application context, so it is not tied to any single activity.
    lFLog = LFLog(flutterPluginBinding.applicationContext)
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "velnemex_app_log")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
      "init" ->{
         // A missing argument reaches LFLog as null.
         lFLog.initProducer(call.argument("endpoint"),
                            call.argument("project"),
                            call.argument("logstore"),
                            call.argument("accessKeyId"),
                            call.argument("accessKeySecret"),
                            call.argument("accessKeyToken"),
                            call.argument("topic"))
         result.success(null)
      }
      "send" -> {
        val args = call.arguments
        // Arguments that are not a map are skipped without error.
        if(args is  Map<*, *>){
          lFLog.sendLog(args)
        }
        // Success is reported whether or not a log was queued.
        result.success(null)
      }
      "updateAccessConfig" ->{
        lFLog.updateAccessConfig(
          call.argument("accessKeyId"),
          call.argument("accessKeySecret"),
          call.argument("accessKeyToken"))
        result.success(null)
      }
      else -> result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is unregistered; lFLog and its client stay as they are.
    channel.setMethodCallHandler(null)
  }
}
