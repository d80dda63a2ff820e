/*
 * Tests the record side of the command services against three stored rows. It covers lookup with
 * status text, filtered and paged queries, updates that touch only the status, workbook export and
 * the device-to-product check. Each test starts from the rows saved in @Before. ids() turns
 * returned records back into the small numbers 1 to 3, so the expected order can be asserted
 * directly.
 */
package com.ai.bss.terminal.command;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ai.bss.ServiceTestBase;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.HbasePageInfo;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.terminal.command.dto.TerminalCommandDto;
import com.ai.bss.terminal.command.model.ResTerminalCommand;
import com.ai.bss.terminal.command.service.TerminalCommandExportService;
import com.ai.bss.terminal.command.service.TerminalCommandService;

/**
 * Records 9000000001 to 9000000003 of customer 2003: devices 2000, 2000 and 2100, command specs 1,
 * 2 and 1, statuses 3, 4 and 3, sent on the first three days of 2026.
 */
public class TerminalCommandRecordTest extends ServiceTestBase {
	/**
	 * All three rows share this customer, so customerFilter() alone selects every one of them.
	 */
	private static final long CUSTOMER = 2003L;

	@Autowired
	TerminalCommandService terminalCommandService;
	@Autowired
	TerminalCommandExportService terminalCommandExportService;

	/**
	 * Adds 9000000000 to id, so record 2 is 9000000002, the string the lookup test uses; time must
	 * be in the form Timestamp.valueOf parses.
	 */
	private void save(long id, long resourceId, long commandSpecId, String status, String time) {
		ResTerminalCommand record = new ResTerminalCommand();
		record.setTerminalCommandId(9000000000L + id);
		record.setCustomerId(CUSTOMER);
		record.setResourceId(resourceId);
		record.setResourceName("device" + resourceId);
		record.setCommandSpecId(commandSpecId);
		record.setCommandStatus(status);
		record.setCommandTime(Timestamp.valueOf(time));
		record.setDetailInfo("command" + id);
		resTerminalCommandService.saveResTerminalCommand(record);
	}

	private TerminalCommandDto customerFilter() {
		TerminalCommandDto terminalCommandDto = new TerminalCommandDto();
		terminalCommandDto.setCustomerId(CUSTOMER);
		return terminalCommandDto;
	}

	/**
	 * Subtracts the same offset, so records 9000000003, 9000000002 and 9000000001 become 3, 2 and
	 * 1.
	 */
	private List<Long> ids(TerminalCommandDto terminalCommandDto, PageInfo pageInfo) {
		List<ResTerminalCommand> records = resTerminalCommandService.findTerminalCommandByStartTimeAndEndTime(terminalCommandDto, pageInfo);
		return records.stream().map(record -> record.getTerminalCommandId() - 9000000000L).collect(java.util.stream.Collectors.toList());
	}

	@Before
	public void saveRecordsOfTwoDevices() {
		save(1, 2000, 1, "3", "2026-01-01 10:00:00");
		save(2, 2000, 2, "4", "2026-01-02 10:00:00");
		save(3, 2100, 1, "3", "2026-01-03 10:00:00");
	}

	@Test
	public void findsRecordWithItsStatusText() {
		// Record 2's status "4" must come back with its display text; an unknown id and a null id
		// both give null rather than an exception.
		assertThat(resTerminalCommandService.findResTerminalCommand("9000000002").getCommandStatusDisplay()).isEqualTo("失败");
		assertThat(resTerminalCommandService.findResTerminalCommand("9999999999")).isNull();
		assertThat(resTerminalCommandService.findResTerminalCommand(null)).isNull();
	}

	@Test
	public void queriesByFiltersNewestFirstInZeroBasedPages() {
		// Page 0 of size 10 holds all three, newest first, and totalNumber counts every match.
		PageInfo all = new HbasePageInfo(0, 10);
		assertThat(ids(customerFilter(), all)).containsExactly(3L, 2L, 1L);
		assertThat(all.getTotalNumber()).isEqualTo(3);
		// Zero-based: ordered as 3, 2, 1 with size 2, page 0 holds 3 and 2 and page 1 holds only
		// 1, yet totalNumber is still 3.
		PageInfo second = new HbasePageInfo(1, 2);
		assertThat(ids(customerFilter(), second)).containsExactly(1L);
		assertThat(second.getTotalNumber()).isEqualTo(3);

		TerminalCommandDto byDevice = customerFilter();
		byDevice.setResourceId(2000L);
		// Device 2000 has records 1 and 2, command spec 1 has records 1 and 3, and only record 2
		// has status 4.
		assertThat(ids(byDevice, all)).containsExactly(2L, 1L);
		TerminalCommandDto byCommand = customerFilter();
		byCommand.setCommandSpecId(1L);
		assertThat(ids(byCommand, all)).containsExactly(3L, 1L);
		TerminalCommandDto byStatus = customerFilter();
		byStatus.setCommandStatus(4);
		assertThat(ids(byStatus, all)).containsExactly(2L);
		TerminalCommandDto byTime = customerFilter();
		// The start equals record 1's time and the end equals record 2's, and both come back, so
		// both bounds are inclusive; record 3 is later and drops out.
		byTime.setStartTime("2026-01-01 10:00:00");
		byTime.setEndTime("2026-01-02 10:00:00");
		assertThat(ids(byTime, all)).containsExactly(2L, 1L);
		// With no end time there is no upper bound, so record 3 returns.
		byTime.setEndTime(null);
		assertThat(ids(byTime, all)).containsExactly(3L, 2L, 1L);

		// Query results carry the transient event fields: eventState copies the status,
		// eventStateDisplay its text, and eventTimeStr formats commandTime.
		ResTerminalCommand failed = resTerminalCommandService.findTerminalCommandByStartTimeAndEndTime(byStatus, all).get(0);
		assertThat(failed.getEventState()).isEqualTo("4");
		assertThat(failed.getEventStateDisplay()).isEqualTo("失败");
		assertThat(failed.getEventTimeStr()).isEqualTo("2026-01-02 10:00:00");
	}

	@Test
	public void updatesOnlyTheStatusOfAStoredRecord() {
		// detailInfo is set on the update only to show that it is ignored: status and status time
		// change, and the stored "command1" stays.
		ResTerminalCommand update = new ResTerminalCommand();
		update.setTerminalCommandId(9000000001L);
		update.setCommandStatus("4");
		update.setDetailInfo("ignored");
		ResTerminalCommand updated = resTerminalCommandService.updateResTerminalCommand(update);
		assertThat(updated.getCommandStatus()).isEqualTo("4");
		assertThat(updated.getCommandStatusTime()).isNotNull();
		assertThat(updated.getDetailInfo()).isEqualTo("command1");
		// An unknown id gives null rather than an exception.
		update.setTerminalCommandId(9999999999L);
		assertThat(resTerminalCommandService.updateResTerminalCommand(update)).isNull();
	}

	@Test
	public void exportsTheMatchingCommandsAsWorkbook() throws Exception {
		// The window covers records 2 and 3 only, so row 0 is the title, row 1 is record 3 (newest
		// first) and row 2 is record 2, giving last row index 2; cell 2 holds the device name and
		// cell 8 the status text.
		TerminalCommandDto terminalCommandDto = customerFilter();
		terminalCommandDto.setStartTime("2026-01-02 00:00:00");
		terminalCommandDto.setEndTime("2026-01-03 23:59:59");
		MockHttpServletResponse response = new MockHttpServletResponse();
		terminalCommandExportService.downloadTerminalCommandDtoInfo(terminalCommandDto, response);
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
			Sheet sheet = workbook.getSheetAt(0);
			assertThat(sheet.getLastRowNum()).isEqualTo(2);
			assertThat(sheet.getRow(0).getCell(0).getStringCellValue()).isEqualTo("指令ID");
			assertThat(sheet.getRow(1).getCell(0).getStringCellValue()).isEqualTo("9000000003");
			assertThat(sheet.getRow(2).getCell(2).getStringCellValue()).isEqualTo("device2000");
			assertThat(sheet.getRow(2).getCell(8).getStringCellValue()).isEqualTo("失败");
		}
		// An empty filter has no customerId and must fail with paramNotNull("客户ID"), i.e.
		// "客户ID不能为空".
		assertThatThrownBy(() -> terminalCommandExportService.downloadTerminalCommandDtoInfo(new TerminalCommandDto(), response))
				.hasMessage(ExceptionMsgConsts.paramNotNull("客户ID"));
	}

	@Test
	public void verifiesThatDeviceBelongsToProduct() {
		// Device 2200 is registered with product 2201. No product filter passes, the matching
		// product 2201 passes, and product 1001, which is not the device's, fails.
		registerDevice(2200, null, null, true);
		TerminalCommandDto terminalCommandDto = new TerminalCommandDto();
		terminalCommandDto.setResourceId(2200L);
		assertThat(terminalCommandService.verifyProductAndResouceId(terminalCommandDto)).isTrue();
		terminalCommandDto.setResourceSpecId(2201L);
		assertThat(terminalCommandService.verifyProductAndResouceId(terminalCommandDto)).isTrue();
		terminalCommandDto.setResourceSpecId(1001L);
		assertThat(terminalCommandService.verifyProductAndResouceId(terminalCommandDto)).isFalse();
	}
}
