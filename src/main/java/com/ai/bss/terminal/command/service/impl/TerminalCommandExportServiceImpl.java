/*
 * Exports a customer's terminal commands as a pipe-separated file written to the HTTP response. It
 * turns the DTO's start and end strings into timestamps, fetches the matches in one page through
 * TerminalCommandService with no sort key, formats each command as a line of nine fields and
 * passes the lines with a matching title to ExportExcelUtils.exportFile.
 */
package com.ai.bss.terminal.command.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.abc.util.datatype.TimestampUtils;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.HbasePageInfo;
import com.ai.bss.infrastructure.util.DateUtils;
import com.ai.bss.infrastructure.util.ExportExcelUtils;
import com.ai.bss.terminal.command.dto.TerminalCommandDto;
import com.ai.bss.terminal.command.model.TerminalCommand;
import com.ai.bss.terminal.command.service.TerminalCommandExportService;
import com.ai.bss.terminal.command.service.TerminalCommandService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 导出终端指令跟踪信息
 */
@Service
public class TerminalCommandExportServiceImpl implements TerminalCommandExportService {

	private static final Logger log = LoggerFactory.getLogger(TerminalCommandExportServiceImpl.class);

	/**
	 * Page 0 of size 999999 fetches the matching commands in a single request rather than paging
	 * through them.
	 */
	private int pageNum = 0;
	private int pageSize = 999999;

	@Autowired
	TerminalCommandService terminalCommandService;
	// 导出设备指令跟踪结果
	@Override
	public void downloadTerminalCommandDtoInfo(TerminalCommandDto terminalCommandDto, final HttpServletResponse response) {
		
		Timestamp ts = null;
		Timestamp te = null;
		// Customer ID is required; a null DTO or null customer ID throws BaseException before any
		// query runs.
		if(terminalCommandDto == null || terminalCommandDto.getCustomerId() == null){
			throw new BaseException(ExceptionMsgConsts.paramNotNull("客户ID"));
		}
		//按指令发送时间过滤
		if (!StringUtils.isEmpty(terminalCommandDto.getStartTime())) {
			// 将字符串形式的查询起始时间转换为时间戳
			ts = TimestampUtils.dateTimeStringToTimestamp(terminalCommandDto.getStartTime());
		}
		if (!StringUtils.isEmpty(terminalCommandDto.getEndTime())) {
			// 将字符串形式的查询终止时间转换为时间戳
			te = TimestampUtils.dateTimeStringToTimestamp(terminalCommandDto.getEndTime());
		}

		// Blank start or end strings leave ts or te null, and the query receives them as they are.
		List<TerminalCommand> terminalCommandList = terminalCommandService.findTerminalCommandByStartTimeAndEndTimeForPage(
				terminalCommandDto.getCustomerId(), terminalCommandDto.getCommandSpecId(), terminalCommandDto.getResourceSpecId(),
				terminalCommandDto.getResourceId(), ts, te, new HbasePageInfo(pageNum, pageSize), null);
		
		
		List<String> csvList = new ArrayList<String>();
		// A null result writes nothing to the response, not even the title line.
		if (null != terminalCommandList) {
			for (TerminalCommand terminalCommand : terminalCommandList) {
				// Fields follow the title order, with null values after the ID written as empty
				// text; each line ends with a separator, so a row of nine fields carries nine
				// pipes.
				StringBuffer lineData = new StringBuffer()
						.append(terminalCommand.getTerminalCommandId()).append("|")
						.append(terminalCommand.getResourceId() == null?"":terminalCommand.getResourceId()).append("|")
						.append(terminalCommand.getResourceName() == null?"":terminalCommand.getResourceName()).append("|")
						.append(terminalCommand.getCustomerName() == null?"":terminalCommand.getCustomerName()).append("|")
						.append(terminalCommand.getResourceSpecName() == null?"":terminalCommand.getResourceSpecName()).append("|")
						.append(terminalCommand.getDetailInfo()== null?"":terminalCommand.getDetailInfo()).append("|")
						.append(terminalCommand.getCommandSpecName() == null?"":terminalCommand.getCommandSpecName()).append("|")
						.append(terminalCommand.getEventTimeStr() == null?"":terminalCommand.getEventTimeStr()).append("|")
						.append(terminalCommand.getEventStateDisplay() == null?"":terminalCommand.getEventStateDisplay()).append("|");

				csvList.add(lineData.toString());
			}
			String sTitle = "指令ID|设备ID|设备名称|所属EC客户|所属产品|指令内容|指令|指令下发时间|执行结果";
			String fileName = "设备指令跟踪导出结果_" + DateUtils.getCurFullDateString();
			// A failed export is only logged and nothing is thrown, so the caller cannot learn
			// from this method whether the file was written.
			if (!ExportExcelUtils.exportFile(fileName, sTitle, csvList, 1000000, response)) {
				log.error("生成xls文件失败");
			}

		}
		
	}

}
