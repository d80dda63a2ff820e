/*
 * Constants for terminal commands; it holds a single spec id.
 */
package com.ai.bss.terminal.command.constant;

public class TerminalCommandConsts {
	/** 指令状态的特征规格ID */
	public static final Long COMMAND_STATUS_ID = 1001L;
}
