/*
 * Declares the export of command records matching a filter to an HTTP response.
 */
package com.ai.bss.terminal.command.service;

import javax.servlet.http.HttpServletResponse;

import com.ai.bss.terminal.command.dto.TerminalCommandDto;

/**
 * 导出终端指令跟踪信息
 */
public interface TerminalCommandExportService {

	public void downloadTerminalCommandDtoInfo(TerminalCommandDto terminalCommandDto, HttpServletResponse response);
}
