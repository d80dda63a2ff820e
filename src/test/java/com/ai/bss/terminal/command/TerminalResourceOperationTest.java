/*
 * Checks resource read, write and execute operations, sent by imei and resource url through
 * TerminalResourceOperationService, and the TerminalResourceOperation records they leave. The
 * records are looked up again by imei and action. The success test builds up state in order:
 * values written earlier are what later reads return, and lookups expect the later of two matching
 * records. The second test checks each rejection message and that a failed read is still recorded.
 */
package com.ai.bss.terminal.command;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.ai.bss.ServiceTestBase;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.terminal.command.model.TerminalResourceOperation;
import com.ai.bss.terminal.command.service.TerminalResourceOperationService;
import com.ai.bss.terminal.dto.ResourceOperationResultDto;
import com.ai.bss.terminal.dto.TerminalResourceOperationParameterDto;

public class TerminalResourceOperationTest extends ServiceTestBase {

	@Autowired
	TerminalResourceOperationService terminalResourceOperationService;

	/**
	 * Builds a request whose endpoint is the imei; an operation value with the fixed id 5700 is
	 * attached only when a value is given, so reads and executes carry none.
	 */
	private TerminalResourceOperationParameterDto operation(String imei, String operationType, String url, String value) {
		TerminalResourceOperationParameterDto operation = new TerminalResourceOperationParameterDto();
		operation.setEndpoint(imei);
		operation.setOperationType(operationType);
		operation.setUrl(url);
		if (value != null) {
			ResourceOperationResultDto operationValue = new ResourceOperationResultDto();
			operationValue.setId(5700L);
			operationValue.setValue(value);
			operation.setOperationValue(operationValue);
		}
		return operation;
	}

	/**
	 * Looks up one record by example; a null action leaves the action out of the match.
	 */
	private TerminalResourceOperation recorded(String imei, String action) {
		TerminalResourceOperation example = new TerminalResourceOperation();
		example.setImei(imei);
		example.setAction(action);
		return terminalResourceOperationService.findTerminalResourceOperation(example);
	}

	@Test
	public void writesReadsAndExecutesResourcesAndRecordsEach() {
		registerDevice(3000, null, null, true);
		// A write to "/3303/0/5700" returns the operation value's id, and a read of "3303/0/5700"
		// without the leading slash returns "21.5", so both forms reach the same resource.
		assertThat(terminalResourceOperationService.operationTerminalResource(operation("imei3000", "W", "/3303/0/5700", "21.5")).getId())
				.isEqualTo(5700L);
		assertThat(terminalResourceOperationService.operationTerminalResource(operation("imei3000", "R", "3303/0/5700", null)).getValue())
				.isEqualTo("21.5");
		// A second write and read follow, and the records checked below are those of this later
		// pair: value "22", read back and shown as "22.0".
		terminalResourceOperationService.operationTerminalResource(operation("imei3000", "W", "3303/0/5700", "22"));
		terminalResourceOperationService.operationTerminalResource(operation("imei3000", "R", "3303/0/5700", null));
		// Execute takes no value; the test checks only that an operation time comes back.
		assertThat(terminalResourceOperationService.operationTerminalResource(operation("imei3000", "E", "3/0/4", null)).getOperationTime())
				.isNotNull();

		TerminalResourceOperation read = recorded("imei3000", "R");
		// Action state "1" marks a successful read, and the record carries spec id 3001.
		assertThat(read.getActionState()).isEqualTo("1");
		assertThat(read.getActionResultDisplay()).isEqualTo("22.0");
		assertThat(read.getSpecId()).isEqualTo(3001L);
		assertThat(recorded("imei3000", "W").getActionValue()).isEqualTo("22");
		// With no action given, the lookup yields the execute record; an unknown imei yields null
		// rather than an error.
		assertThat(recorded("imei3000", null).getAction()).isEqualTo("E");
		assertThat(recorded("imei3999", null)).isNull();
	}

	@Test
	public void refusesIncompleteOrFailedOperations() {
		registerDevice(3100, null, null, true);
		// Each rejection has its own message: a missing operation type, an unknown imei, a
		// non-numeric write value, and a read of a resource that was never written.
		assertThatThrownBy(() -> terminalResourceOperationService.operationTerminalResource(operation("imei3100", null, "3/0/1", null)))
				.hasMessage("参数不得为空!");
		assertThatThrownBy(() -> terminalResourceOperationService.operationTerminalResource(operation("imei3999", "R", "3/0/1", null)))
				.hasMessage(ExceptionMsgConsts.paramNotExist("设备"));
		assertThatThrownBy(() -> terminalResourceOperationService.operationTerminalResource(operation("imei3100", "W", "3/0/1", "warm")))
				.hasMessage("操作资源失败：操作值必须为数字");
		assertThatThrownBy(() -> terminalResourceOperationService.operationTerminalResource(operation("imei3100", "R", "3/0/9", null)))
				.hasMessage("操作资源失败：操作资源失败");
		// The failed read is still recorded, with the result shown as "失败".
		assertThat(recorded("imei3100", "R").getActionResultDisplay()).isEqualTo("失败");
	}
}
