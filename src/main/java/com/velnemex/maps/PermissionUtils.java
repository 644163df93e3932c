/*
 * Requests Android runtime permissions for a fixed list of location, storage and phone-state
 * permissions, and shows a blocking dialog when the user denies any of them. init stores the
 * Context and at once runs checkPermissions, which filters the list through findDeniedPermissions
 * and asks for the rest under request code 0. The permission calls are looked up by reflection on
 * the runtime class, so they take effect only when that class declares public methods with the
 * framework's names and signatures. The host must pass its permission result to
 * onRequestPermissionsResult for the denial dialog to appear.
 */
package com.velnemex.maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
	/**
	 * Set by init, and every other method dereferences it, so init must run first.
	 */
	private Context ctx;

	/**
	 * Requested only while needCheckBackLocation is true, because findDeniedPermissions drops it
	 * otherwise.
	 */
	private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

	protected String[] needPermissions = {
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE",
			BACK_LOCATION_PERMISSION
	};

	/**
	 * Sent with the request and matched in onRequestPermissionsResult, which ignores results
	 * carrying any other code.
	 */
	private static final int PERMISSON_REQUESTCODE = 0;

	/**
	 * Set to false once a permission result contains a denial.
	 */
	private boolean isNeedCheck = true;
	/**
	 * While this is false, background location is left out of every request even though it sits in
	 * needPermissions.
	 */
	private boolean needCheckBackLocation = false;

	public void init(Context ctx) {
		this.ctx = ctx;
		checkPermissions(needPermissions);
	}

	private void checkPermissions(String... permissions) {
		try {
			// Runtime permissions exist only from API 23 (M). Below that, or when the app targets
			// an older SDK, permissions are granted at install time and nothing is requested.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ctx.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
				return;
			}
			// The result can be null if the lookup threw, hence the null check below.
			List<String> needRequestPermissonList = findDeniedPermissions(permissions);
			if (null != needRequestPermissonList
					&& needRequestPermissonList.size() > 0) {
				// requestPermissions is only present when a subclass provides it; failures are ignored
				try {
					String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
					// getMethod searches only public methods of the runtime class and its
					// supertypes, so a subclass must expose requestPermissions(String[], int) as
					// public.
					Method method = getClass().getMethod("requestPermissions",new Class[]{String[].class,int.class});
					method.invoke(this, array, PERMISSON_REQUESTCODE);
				} catch (Throwable e) {
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取权限集中需要申请权限的列表
	 */
	private List<String> findDeniedPermissions(String[] permissions) {
		try {
			List<String> needRequestPermissonList = new ArrayList<String>();		
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&ctx.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
				for (String perm : permissions) {
				    // A permission is requested when it is not granted, or when a rationale should
				    // be shown. If checkSelfPermission cannot be found, every permission counts as
				    // denied and all are requested.
				    if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED || shouldShowMyRequestPermissionRationale(perm)) {
				    	if (!needCheckBackLocation
					            && BACK_LOCATION_PERMISSION.equals(perm)) {
					        continue;
					    }
				    	needRequestPermissonList.add(perm);
				    }
				}
			}
			// Empty on SDKs before M, so checkPermissions then requests nothing.
			return needRequestPermissonList;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Reached only when the loop threw, and the caller treats null as nothing to request.
		return null;
	}

	private int checkMySelfPermission(String perm) {
		try {
			// The lookup follows the same public-method rule as requestPermissions, and the boxed
			// Integer result is unboxed to the grant code.
			Method method = getClass().getMethod("checkSelfPermission",new Class[]{String.class});
			return (Integer) method.invoke(this, perm);
		} catch (Throwable e) {
		}
		// If the lookup or the call fails, the permission is reported as denied, which puts it
		// into the request list.
		return PackageManager.PERMISSION_DENIED;
	}

	private boolean shouldShowMyRequestPermissionRationale(String perm) {
		try {
			Method method = getClass().getMethod("shouldShowRequestPermissionRationale",new Class[]{String.class});
			return (Boolean) method.invoke(this, perm);
		} catch (Throwable e) {
		}
		// A failure means no rationale, so the decision rests on the grant check alone.
		return false;
	}

	/**
	 * 
	 * 检测是否所有的权限都已经授权
	 */
	private boolean verifyPermissions(int[] grantResults) {
		try {
			// An empty results array skips the loop and yields true, so no dialog appears.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions,
			int[] grantResults) {
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&requestCode==PERMISSON_REQUESTCODE) {
				if (!verifyPermissions(grantResults)) {
					showMissingPermissionDialog();
					isNeedCheck = false;
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * 显示提示信息
	 */
	private void showMissingPermissionDialog() {
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("提示");
			builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling finishes the host. If ctx is not an Activity, the cast
							// throws and the exception is only logged.
							try{
								((Activity)ctx).finish();
							}catch(Throwable e){
								e.printStackTrace();
							}
						}
					});
			builder.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try{
								startAppSettings();
							}catch(Throwable e){
								e.printStackTrace();
							}
						}
					});

			// This keeps the back key and outside taps from dismissing the dialog, so the user
			// must press one of the two buttons.
			builder.setCancelable(false);
			builder.show();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * 启动应用的设置
	 */
	private void startAppSettings() {
		try{
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// The package: URI points the app-details settings screen at this app.
			intent.setData(Uri.parse("package:" + ctx.getPackageName()));
			ctx.startActivity(intent);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
}
