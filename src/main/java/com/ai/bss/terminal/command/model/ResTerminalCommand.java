/*
 * Stored record of one sent command, keyed by an assigned numeric id, holding device, product,
 * customer and spec names next to their ids.
 */
package com.ai.bss.terminal.command.model;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 终端指令备份
 */
@Data
@Entity
public class ResTerminalCommand {
	@Id
	private Long terminalCommandId;
	private Long commandSpecId;
	private String commandSpecName;
	private Timestamp commandTime;
	private Timestamp commandStatusTime;
	private String commandTimeStr;
	private Long customerId;
	private String customerName;
	private String commandStatus;
	/**
	 * Transient fields are not persisted; the record test shows reads filling them, e.g. status
	 * "4" with its display text, and eventTimeStr formatted from commandTime.
	 */
	@Transient
	private String commandStatusDisplay;
	private String detailInfo;
	private String topic;
	private Long resourceId;
	private String resourceName;
	private Long resourceSpecId;
	private String resourceSpecName;
	@Transient
	private String eventState;
	@Transient
	private String eventStateDisplay;
	@Transient
	private Timestamp eventTime;
	@Transient
	private String eventTimeStr;
}
