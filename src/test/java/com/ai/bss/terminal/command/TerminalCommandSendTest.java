/*
 * Drives terminal commands end to end through the Spring services. Each test registers a device
 * through ServiceTestBase, builds a TerminalCommand with the command helper and passes it to
 * saveTerminalCommand. It then checks the returned payload, the fields written back onto the
 * command and the ResTerminalCommand record, and reads Redis counters where commands are counted.
 * Some sends are recorded later, so those tests wait with awaitRecord, while Modbus sends are read
 * back at once. The failure test swaps service URLs on the unproxied process bean and restores
 * them in finally blocks, so later tests see the configured URLs.
 */
package com.ai.bss.terminal.command;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.ai.bss.ServiceTestBase;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.resource.spec.constant.ResourceConsts;
import com.ai.bss.resource.spec.model.MessageParsing;
import com.ai.bss.resource.spec.repository.MessageParsingRepository;
import com.ai.bss.terminal.command.dto.TerminalCommandMsgDto;
import com.ai.bss.terminal.command.model.ResTerminalCommand;
import com.ai.bss.terminal.command.model.TerminalCommand;
import com.ai.bss.terminal.command.service.TerminalCommandProcessService;
import com.ai.bss.terminal.command.service.TerminalCommandService;
import com.ai.bss.terminal.constant.TerminalConsts;
import com.ai.bss.terminal.model.Terminal;
import com.sun.net.httpserver.HttpServer;

public class TerminalCommandSendTest extends ServiceTestBase {
	/**
	 * These constants go to registerDevice as its second and third arguments; devices registered
	 * with BINARY get hex-encoded payloads in encodesCommandsAsHexOnBinaryProtocol.
	 */
	private static final Long PLAIN = 701002001L;
	private static final Long BINARY = 701002002L;
	private static final Long TCP = 701001001L;

	@Autowired
	TerminalCommandService terminalCommandService;
	@Autowired
	TerminalCommandProcessService terminalCommandProcessService;
	@Autowired
	MessageParsingRepository messageParsingRepository;
	@Autowired
	StringRedisTemplate redis;

	private TerminalCommand command(long resourceId, String topic, String detailInfo) {
		TerminalCommand command = new TerminalCommand();
		command.setResourceId(resourceId);
		command.setTopic(topic);
		command.setDetailInfo(detailInfo);
		return command;
	}

	/**
	 * Reads a Redis string counter and treats a missing key as 0; tests compare values before and
	 * after a send, so counts left by earlier runs do not matter.
	 */
	private long count(String key) {
		String value = redis.opsForValue().get(key);
		return value == null ? 0 : Long.parseLong(value);
	}

	@Test
	public void sendsCommandAndRecordsItsResult() throws Exception {
		registerDevice(1000, PLAIN, TCP, true);
		TerminalCommand command = command(1000, "setInterval", "{\"interval\":60}");
		// The return value is the payload as sent, which for this device is detailInfo unchanged.
		assertThat(terminalCommandService.saveTerminalCommand(command)).isEqualTo("{\"interval\":60}");
		ResTerminalCommand record = awaitRecord(command.getTerminalCommandId());
		// Status "3" is shown as "成功"; the record also carries the spec found by topic and the
		// product name.
		assertThat(record.getCommandStatus()).isEqualTo("3");
		assertThat(record.getCommandStatusDisplay()).isEqualTo("成功");
		assertThat(record.getCommandSpecId()).isEqualTo(1002L);
		assertThat(record.getResourceSpecName()).isEqualTo("product1000");
	}

	@Test
	public void refusesDevicesThatMayNotBeCommanded() {
		// Passing false as the last argument yields the no-permission error.
		registerDevice(1100, PLAIN, TCP, false);
		assertThatThrownBy(() -> terminalCommandService.saveTerminalCommand(command(1100, "setInterval", "1")))
				.hasMessage(ExceptionMsgConsts.paramNotPermissions("设备"));
		// A device that passes the permission check but has a disabled management state or an
		// offline resource state gets "设备不在线"; an id that was never registered (1999) gets
		// "设备为空！".
		Terminal disabled = registerDevice(1200, PLAIN, TCP, true);
		disabled.setMgmtState(TerminalConsts.RESOURCE_STATUS_DISABLE);
		terminalRepository.save(disabled);
		assertThatThrownBy(() -> terminalCommandService.saveTerminalCommand(command(1200, "setInterval", "1")))
				.hasMessage("设备不在线");
		Terminal offline = registerDevice(1300, PLAIN, TCP, true);
		offline.setResourceState(TerminalConsts.RESOURCE_STATUS_OFFLINE);
		terminalRepository.save(offline);
		assertThatThrownBy(() -> terminalCommandService.saveTerminalCommand(command(1300, "setInterval", "1")))
				.hasMessage("设备不在线");
		assertThatThrownBy(() -> terminalCommandService.saveTerminalCommand(command(1999, "setInterval", "1")))
				.hasMessage("设备为空！");
	}

	@Test
	public void findsMessageSpecByIdOrByTopicOfTheDevicesProduct() {
		registerDevice(1400, PLAIN, TCP, true);
		registerDevice(1500, PLAIN, TCP, true);
		TerminalCommand byTopic = command(1400, "setInterval", "1");
		terminalCommandService.saveTerminalCommand(byTopic);
		// A topic lookup writes the spec id it finds back onto the passed command.
		assertThat(byTopic.getCommandSpecId()).isEqualTo(1402L);
		TerminalCommand byId = command(1400, null, "1");
		// With no topic, the given commandSpecId is used; spec 1502 is accepted for device 1400,
		// and its name is filled in.
		byId.setCommandSpecId(1502L);
		terminalCommandService.saveTerminalCommand(byId);
		assertThat(byId.getCommandSpecName()).isEqualTo("setInterval1500");
		// An unknown topic, and a command with neither a topic nor a spec id, fail with the same
		// message.
		assertThatThrownBy(() -> terminalCommandService.saveTerminalCommand(command(1400, "noSuchTopic", "1")))
				.hasMessage("messageTopic或commandSpecId不正确！");
		assertThatThrownBy(() -> terminalCommandService.saveTerminalCommand(command(1400, null, "1")))
				.hasMessage("messageTopic或commandSpecId不正确！");
	}

	@Test
	public void encodesCommandsAsHexOnBinaryProtocol() throws Exception {
		registerDevice(1600, BINARY, TCP, true);
		TerminalCommand text = command(1600, "setInterval", "ON");
		// With no parsing row for the spec, text is hex-encoded byte by byte: 'O' is 0x4F and 'N'
		// is 0x4E, giving "4F4E".
		assertThat(terminalCommandService.saveTerminalCommand(text)).isEqualTo("4F4E");
		// each digit of the id becomes its ASCII code in hex
		assertThat(text.getSerialNumber()).isEqualTo(text.getTerminalCommandId().replaceAll("(.)", "3$1"));

		// Saving a MessageParsing row for spec 1602 sends later payloads for that spec through the
		// "interval-command" JSON-to-binary encoding.
		MessageParsing parsing = new MessageParsing();
		parsing.setMessageSpecId(1602L);
		parsing.setMessageParsingCode("interval-command");
		messageParsingRepository.save(parsing);
		TerminalCommand json = command(1600, "setInterval", "{\"switch\":1,\"interval\":60}");
		// The expected hex reads as 003C (60 in two bytes) followed by 01 (1 in one byte), and the
		// record stores this encoded form rather than the JSON.
		assertThat(terminalCommandService.saveTerminalCommand(json)).isEqualTo("003C01");
		assertThat(awaitRecord(json.getTerminalCommandId()).getDetailInfo()).isEqualTo("003C01");
		// The same "ON" that encoded to 4F4E before the row was saved now fails, because it is not
		// JSON.
		assertThatThrownBy(() -> terminalCommandService.saveTerminalCommand(command(1600, "setInterval", "ON")))
				.hasMessage("指令解析异常");
	}

	@Test
	public void sendsModbusCommandAtOnceAndCountsIt() {
		registerDevice(1700, PLAIN, ResourceConsts.PHYSICAL_PROTOCOL_MODBUS, true);
		// Counters are read before the send; one Modbus command must raise both the product key
		// and the device key by exactly one.
		long productToday = count("productTodayDownKey1701");
		long terminalToday = count("terminalTodayDownKey1700");
		TerminalCommand command = command(1700, "setInterval", "{\"interval\":60}");
		// A null return, plus a status already at "3" without awaitRecord, shows that the Modbus
		// command is sent and recorded within the call.
		assertThat(terminalCommandService.saveTerminalCommand(command)).isNull();
		assertThat(resTerminalCommandService.findResTerminalCommand(command.getTerminalCommandId()).getCommandStatus())
				.isEqualTo("3");
		assertThat(count("productTodayDownKey1701")).isEqualTo(productToday + 1);
		assertThat(count("terminalTodayDownKey1700")).isEqualTo(terminalToday + 1);
	}

	@Test
	public void failureRepliesMarkTheCommandFailed() throws Exception {
		// A message without a client id gets the remote endpoint's error info back as the result.
		TerminalCommandMsgDto nameless = new TerminalCommandMsgDto();
		nameless.setMsg("00");
		assertThat(terminalCommandProcessService.sendCommandToDevice(nameless, false)).isEqualTo("client_id is missing");

		registerDevice(1800, PLAIN, ResourceConsts.PHYSICAL_PROTOCOL_MODBUS, true);
		// getTargetObject unwraps the Spring proxy, so the field is set on the bean that actually
		// runs the send.
		Object process = AopTestUtils.getTargetObject(terminalCommandProcessService);
		Object modbusServiceUrl = ReflectionTestUtils.getField(process, "modbusServiceUrl");
		// Nothing is expected to listen on port 1, so the HTTP call fails; the send then returns
		// "接口调用失败" and the record gets status "4", shown as "失败".
		ReflectionTestUtils.setField(process, "modbusServiceUrl", "http://localhost:1/modbus?msg=");
		try {
			TerminalCommand command = command(1800, "setInterval", "{\"interval\":60}");
			assertThat(terminalCommandService.saveTerminalCommand(command)).isEqualTo("接口调用失败");
			ResTerminalCommand record = resTerminalCommandService.findResTerminalCommand(command.getTerminalCommandId());
			assertThat(record.getCommandStatus()).isEqualTo("4");
			assertThat(record.getCommandStatusDisplay()).isEqualTo("失败");
		} finally {
			// Restored in finally so that later tests use the configured URL even when an
			// assertion fails.
			ReflectionTestUtils.setField(process, "modbusServiceUrl", modbusServiceUrl);
		}

		// A one-element array lets the handler lambda see a reply changed later in the test, since
		// a captured local must be effectively final.
		String[] reply = {"<html>502 Bad Gateway</html>"};
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort().
		HttpServer errorPage = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		errorPage.createContext("/", exchange -> {
			byte[] page = reply[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		errorPage.start();
		Object dmpMgmtServiceUrl = ReflectionTestUtils.getField(process, "dmpMgmtServiceUrl");
		ReflectionTestUtils.setField(process, "dmpMgmtServiceUrl", "http://localhost:" + errorPage.getAddress().getPort() + "/?msg=");
		try {
			registerDevice(1900, PLAIN, TCP, true);
			TerminalCommand command = command(1900, "setInterval", "{\"interval\":60}");
			terminalCommandService.saveTerminalCommand(command);
			// A 200 reply whose body is an HTML page marks the command as failed.
			assertThat(awaitRecord(command.getTerminalCommandId()).getCommandStatusDisplay()).isEqualTo("失败");
			// With an empty reply body, the command's status stays at "执行中".
			reply[0] = "";
			TerminalCommand unanswered = command(1900, "setInterval", "{\"interval\":60}");
			terminalCommandService.saveTerminalCommand(unanswered);
			assertThat(awaitRecord(unanswered.getTerminalCommandId()).getCommandStatusDisplay()).isEqualTo("执行中");
		} finally {
			ReflectionTestUtils.setField(process, "dmpMgmtServiceUrl", dmpMgmtServiceUrl);
			errorPage.stop(0);
		}
	}
}
