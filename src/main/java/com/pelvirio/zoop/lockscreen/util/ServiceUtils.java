/*
 * Checks whether a service with exactly the given class name appears among the running services
 * that ActivityManager reports. Invalid input, or any failure during the lookup, yields false
 * instead of an exception.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils{

    // 생성자
    private ServiceUtils() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // 로그
    ///////////////////////////////////////////////////////////////////////////
    private static final String TAG = ServiceUtils.class.getSimpleName();


	///////////////////////////////////////////////////////////////////////////
	// 부속 함수
	///////////////////////////////////////////////////////////////////////////
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		boolean canCheckRunning = true;

		// 안전하게 실행여부 판단이 가능한지 확인
		if (context == null || className == null || className.isEmpty()) {
		    canCheckRunning = false;
		}

		// 서비스 목록에서 실행 여부 확인
		if (canCheckRunning) {
		    try {
		        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	            // Integer.MAX_VALUE asks for the whole list. The check compares full class names,
	            // so a simple name never matches. On newer Android releases this list holds only
	            // the caller's own services.
	            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	                if (className.equals(service.service.getClassName())) {
	                    isRunning = true;
	                    break;
	                }
	            }
	        } catch (Exception | Error e) {
	            // noop
	        }
		}

		return isRunning;
	} //:
	
}
