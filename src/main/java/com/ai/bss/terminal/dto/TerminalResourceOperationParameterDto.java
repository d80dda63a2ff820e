/*
 * Parameters locate the target by url and by object, instance and resource ids with names;
 * operationValue has the type the operation returns.
 */
package com.ai.bss.terminal.dto;

import lombok.Data;

/**
 * 设备资源操作参数：operationType 为 R（读）、W（写）、E（执行），endpoint 为设备IMEI
 */
@Data
public class TerminalResourceOperationParameterDto {
	private String url;
	private String operationType;
	private String endpoint;
	private ResourceOperationResultDto operationValue;
	private Long objectId;
	private String objectName;
	private Long instanceId;
	private String instanceName;
	private Long resourceId;
	private String resourceName;
}
