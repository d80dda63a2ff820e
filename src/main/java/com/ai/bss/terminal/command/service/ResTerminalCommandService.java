package com.ai.bss.terminal.command.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.terminal.command.dto.TerminalCommandDto;
import com.ai.bss.terminal.command.model.ResTerminalCommand;

import java.util.List;

/**
 * Stores and reads the saved copy of each command sent to a device. In the implementation shown,
 * lookups return null for a null id or an id with no record.
 */
public interface ResTerminalCommandService {
	/**
	 * 按id查询返回指令备份信息
	 *
	 * @param resTerminalCommandId
	 * @return
	 */
	public ResTerminalCommand findResTerminalCommand(String resTerminalCommandId);

	/**
	 * 按起止时间查询返回指令备份信息
	 *
	 * @param terminalCommandDto
	 * @param pageInfo
	 * @return
	 */
	public List<ResTerminalCommand> findTerminalCommandByStartTimeAndEndTime(TerminalCommandDto terminalCommandDto,
			PageInfo pageInfo);

	/**
	 * 保存返回指令备份信息
	 *
	 * @param terminalCommand
	 * @return
	 */
	public ResTerminalCommand saveResTerminalCommand(ResTerminalCommand terminalCommand);

	/**
	 * 更新返回指令备份信息
	 *
	 * @param terminalCommand
	 * @return
	 */
	public ResTerminalCommand updateResTerminalCommand(ResTerminalCommand terminalCommand);

}
