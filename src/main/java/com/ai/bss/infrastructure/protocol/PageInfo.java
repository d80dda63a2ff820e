/*
 * Callers set page and size, and the record query writes totalNumber back.
 */
package com.ai.bss.infrastructure.protocol;

import lombok.Data;

/**
 * 分页信息，pageNumber 从0开始
 */
@Data
public class PageInfo {
	private int pageNumber;
	private int pageSize;
	private long totalNumber;
}
