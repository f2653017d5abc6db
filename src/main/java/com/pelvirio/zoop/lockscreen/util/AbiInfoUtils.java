/*
 * Appends the device's CPU ABI names to the caller's StringBuilder and returns that same builder,
 * so calls can be chained.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.annotation.SuppressLint;
import android.os.Build;

public final class AbiInfoUtils {

	@SuppressLint("NewApi")
	public static StringBuilder appendAbiInfo(StringBuilder infoStringBuilder) {
		// API 21 and later with a non-empty SUPPORTED_ABIS list gives space-separated names;
		// anything else falls back to the legacy CPU_ABI and CPU_ABI2 fields.
		if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
			infoStringBuilder.append("SUPPORTED_ABIS : ");
			for (String abi : Build.SUPPORTED_ABIS) {
				if (abi != null && !abi.isEmpty()) {
					infoStringBuilder.append(abi).append(" ");
				}
			}
		} else {
			infoStringBuilder.append("CPU ABI : ").append(Build.CPU_ABI).append("\n").append("CPU ABI 2 : ").append(Build.CPU_ABI2).append("\n");
		}
		return infoStringBuilder;
	}
}
