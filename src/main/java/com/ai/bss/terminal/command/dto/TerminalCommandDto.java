/*
 * Query filter for command records; fields left null add no condition, as the record test's
 * one-field filters show.
 */
package com.ai.bss.terminal.command.dto;

import lombok.Data;

/**
 * 指令跟踪查询条件，时间格式 yyyy-MM-dd HH:mm:ss
 */
@Data
public class TerminalCommandDto {
	private Long customerId;
	private Long commandSpecId;
	private Long resourceSpecId;
	private Long resourceId;
	private String startTime;
	private String endTime;
	private Integer commandStatus;
}
