/*
 * Working object for one command, not a JPA entity; it gathers device, customer, product and spec
 * details around the payload. terminalCommandId is text here while ResTerminalCommand keys on a
 * Long.
 */
package com.ai.bss.terminal.command.model;

import java.sql.Timestamp;

import lombok.Data;

/**
 * 终端指令，下发到设备并以JSON写入KAFKA
 */
@Data
public class TerminalCommand {
	private String terminalCommandId;
	private Long resourceId;
	private String resourceName;
	private Long customerId;
	private String customerName;
	private Long resourceSpecId;
	private String resourceSpecName;
	private String productKey;
	private Long commandSpecId;
	private String commandSpecName;
	private String topic;
	private String detailInfo;
	private String serialNumber;
	private Integer dataType;
	private Timestamp eventTime;
	private Timestamp createDate;
	private String eventTimeStr;
	private String eventState;
	private String eventStateDisplay;
	private String description;
	private boolean modbus;
}
