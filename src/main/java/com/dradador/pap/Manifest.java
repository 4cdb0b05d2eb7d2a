/*
 * Defines the app's custom permission name as a constant inside a nested permission class.
 */
package com.dradador.pap;

/**
 * 应用AndroidManifest文件中的权限标签
 * 
 */
public final class Manifest {

	/**
	 * 允许一个程序接收到jpush服务器的cmd的权限
	 */
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.dradador.pap.permission.JPUSH_MESSAGE";
	}
}
