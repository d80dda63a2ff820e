/*
 * Builds exception message texts by joining a name with a fixed phrase, e.g. paramNotExist("设备")
 * gives "设备不存在".
 */
package com.ai.bss.infrastructure.constant;

public class ExceptionMsgConsts {

	public static String paramNotNull(String name) {
		return name + "不能为空";
	}

	public static String paramNotPermissions(String name) {
		return "无权操作该" + name;
	}

	public static String paramNotExist(String name) {
		return name + "不存在";
	}
}
