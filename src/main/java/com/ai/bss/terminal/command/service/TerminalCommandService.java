package com.ai.bss.terminal.command.service;

import com.ai.bss.infrastructure.protocol.HbasePageInfo;
import com.ai.bss.terminal.command.dto.TerminalCommandDto;
import com.ai.bss.terminal.command.model.TerminalCommand;

import java.sql.Timestamp;
import java.util.List;

/**
 * 终端指令服务接口
 */
public interface TerminalCommandService {
	/**
	 * 下发设备指令
	 * 
	 * @param terminalCommandDto
	 * @return
	 */
	public String saveTerminalCommand(TerminalCommand terminalCommandDto);
	

	/**
	 * 按id查询返回查询时间段内设备指令
	 * 
	 * @param customerId
	 * @param commandSpecId
	 * @param resourceSpecId
	 * @param resourceId
	 * @param fromDate
	 * @param todate
	 * @param pageInfo
	 * @param sortBy
	 * @return
	 */
	public List<TerminalCommand> findTerminalCommandByStartTimeAndEndTimeForPage(Long customerId, Long commandSpecId, Long resourceSpecId,
			Long resourceId, Timestamp fromDate, Timestamp todate, HbasePageInfo pageInfo,String sortBy);
	
	/**
	 * 查看产品与设备关系是否一致
	 * 
	 * @param terminalCommandDto
	 * @return
	 */
	public boolean verifyProductAndResouceId(TerminalCommandDto terminalCommandDto);

	
}
