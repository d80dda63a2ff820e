/*
 * Result of a resource operation: an id, a text value and its time.
 */
package com.ai.bss.terminal.dto;

import java.util.Date;

import lombok.Data;

@Data
public class ResourceOperationResultDto {
	private Long id;
	private String value;
	private Date operationTime;
}
