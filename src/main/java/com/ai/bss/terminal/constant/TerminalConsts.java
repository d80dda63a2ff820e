/*
 * Device status codes, held as upper-case strings.
 */
package com.ai.bss.terminal.constant;

public class TerminalConsts {
	/** 管理状态：停用 */
	public static final String RESOURCE_STATUS_DISABLE = "DISABLE";
	/** 设备状态：离线 */
	public static final String RESOURCE_STATUS_OFFLINE = "OFFLINE";
}
