/*
 * Declares asynchronous dispatch of a terminal command and the lower-level send to a device, which
 * returns reply text; isModbus picks the modbus endpoint.
 */
package com.ai.bss.terminal.command.service;

import com.ai.bss.terminal.command.dto.TerminalCommandMsgDto;
import com.ai.bss.terminal.command.model.TerminalCommand;

public interface TerminalCommandProcessService {

	/**
	 * 异步下发终端指令
	 * 
	 * @param terminalCommand
	 */

	public void processTerminalCommand(TerminalCommand terminalCommand);

	/**
	 * 下发指令到设备的具体操作
	 * 
	 * @param terminalCommandMsgDto
	 * @param isModbus
	 */

	public String sendCommandToDevice(TerminalCommandMsgDto terminalCommandMsgDto, boolean isModbus);

}
