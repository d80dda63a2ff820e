/*
 * Entity for one recorded resource operation with a generated id; times are kept both as
 * Timestamps and as text, and object, instance and resource are stored with their names.
 */
package com.ai.bss.terminal.command.model;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Data;

/**
 * 设备资源操作记录（LwM2M 读、写、执行）
 */
@Data
@Entity
public class TerminalResourceOperation {
	@Id
	@GeneratedValue
	private Long id;
	private Timestamp operationTime;
	private Timestamp actionTime;
	private String operationTimeStr;
	private String actionTimeStr;
	private String url;
	private String action;
	private String actionState;
	private String actionResultDisplay;
	private String actionValue;
	private String actionResult;
	private String imei;
	private Long specId;
	private String specName;
	private Long deviceId;
	private Long objectId;
	private String objectName;
	private Long instanceId;
	private String instanceName;
	private Long resourceId;
	private String resourceName;
}
