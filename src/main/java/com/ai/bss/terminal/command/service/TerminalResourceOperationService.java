/*
 * Declares one entry point that carries out an operation from a parameter object, and a lookup of
 * stored operation records.
 */
package com.ai.bss.terminal.command.service;

import com.ai.bss.terminal.command.model.TerminalResourceOperation;
import com.ai.bss.terminal.dto.ResourceOperationResultDto;
import com.ai.bss.terminal.dto.TerminalResourceOperationParameterDto;

/**
 * 通过 LwM2M 读、写、执行设备资源并记录每次操作
 */
public interface TerminalResourceOperationService {

	/**
	 * Returns an id, a text value and an operation time.
	 */
	public ResourceOperationResultDto operationTerminalResource(
			TerminalResourceOperationParameterDto terminalResourceOperationParameterDto);

	/**
	 * 按参数中已设置的字段查询最近一次操作，没有时返回null
	 */
	public TerminalResourceOperation findTerminalResourceOperation(TerminalResourceOperation terminalResourceOperation);
}
