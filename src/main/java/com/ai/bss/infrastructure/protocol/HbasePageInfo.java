/*
 * A PageInfo set up with page number and size in one call.
 */
package com.ai.bss.infrastructure.protocol;

public class HbasePageInfo extends PageInfo {

	public HbasePageInfo(int pageNumber, int pageSize) {
		setPageNumber(pageNumber);
		setPageSize(pageSize);
	}
}
