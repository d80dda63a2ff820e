/*
 * Sends a terminal command to its device and records the outcome. processTerminalCommand runs
 * under Spring's @Async when called through the bean proxy: it fills product details from the
 * ResourceSpec, builds a TerminalCommandMsgDto, calls sendCommandToDevice, maps the reply to an
 * event state, publishes the command as JSON to Kafka and saves a ResTerminalCommand copy.
 * sendCommandToDevice URL-encodes the message JSON, appends it to one of three configured endpoint
 * URLs and reduces the reply to a string for that mapping.
 */
package com.ai.bss.terminal.command.service.impl;

import com.ai.bss.infrastructure.kafka.KafkaProducerConfig;
import com.ai.bss.infrastructure.util.HttpServiceUtil;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.terminal.command.dto.MsgDto;
import com.ai.bss.terminal.command.dto.TerminalCommandMsgDto;
import com.ai.bss.terminal.command.model.ResTerminalCommand;
import com.ai.bss.terminal.command.model.TerminalCommand;
import com.ai.bss.terminal.command.service.ResTerminalCommandService;
import com.ai.bss.terminal.command.service.TerminalCommandProcessService;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class TerminalCommandProcessServiceImpl implements TerminalCommandProcessService {

	private static final Logger log = LoggerFactory.getLogger(TerminalCommandProcessServiceImpl.class);

	@Autowired
	ResourceSpecService resourceSpecService;

	/**
	 * Base URLs to which the encoded message is appended directly, so each must end where the
	 * message value belongs.
	 */
	@Value("${dmpmgmt.service.url}")
	private String dmpMgmtServiceUrl;

	@Value("${modbus.service.url}")
	private String modbusServiceUrl;

	@Value("${modbus.th.service.url}")
	private String modbusTempHumiServiceUrl;

	@Value("${kafka.producer.servers}")
	private String kafkaProducerServers;

	@Autowired
	ResTerminalCommandService resTerminalCommandService;

	@Override
	@Async
	public void processTerminalCommand(TerminalCommand terminalCommand) {
		log.info("进入子线程");
		// A missing ResourceSpec leaves the command's own spec fields and product key untouched,
		// and the command is then sent in the MsgDto form below.
		ResourceSpec resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecId(terminalCommand.getResourceSpecId());
		if (resourceSpec != null) {
			terminalCommand.setResourceSpecId(resourceSpec.getSpecId());
			terminalCommand.setResourceSpecName(resourceSpec.getSpecName());
			terminalCommand.setProductKey(resourceSpec.getProductKey());
		}
		// State 1 (执行中) is the starting state and remains when the send returns an empty string.
		terminalCommand.setEventState("1");// 执行中
		terminalCommand.setEventStateDisplay("执行中");// 执行中
		TerminalCommandMsgDto terminalCommandMsgDto = new TerminalCommandMsgDto();
		terminalCommandMsgDto.setClient_id(terminalCommand.getResourceId().toString());

		// Only a spec whose data exchange protocol equals 701002002 gets data type 1 and a
		// plain-text message of serial number followed by detail info; any other spec, or none,
		// gets data type 0 with a MsgDto carrying the command ID and content.
		if (resourceSpec != null && "701002002".equals(resourceSpec.getDataExchangeProtocol() + "")) {
			terminalCommand.setDataType(1);
			terminalCommandMsgDto.setMsg(terminalCommand.getSerialNumber() + terminalCommand.getDetailInfo());
		} else {
			terminalCommand.setDataType(0);
			MsgDto msg = new MsgDto();
			msg.setCommand_id(terminalCommand.getTerminalCommandId());
			msg.setCommand_content(terminalCommand.getDetailInfo());
			msg.setData_type(terminalCommand.getDataType() == null ? "0" : terminalCommand.getDataType().toString());
			terminalCommandMsgDto.setMsg(msg);
		}
		terminalCommandMsgDto.setSerial_number(terminalCommand.getSerialNumber());
		terminalCommandMsgDto.setData_type(terminalCommand.getDataType() == null ? "0" : terminalCommand.getDataType().toString());
		terminalCommandMsgDto.setTopic(terminalCommand.getTopic());
		terminalCommandMsgDto.setClient_id(terminalCommand.getResourceId() + "");

		String returnMsg = sendCommandToDevice(terminalCommandMsgDto, terminalCommand.isModbus());

		// Example: a reply {"X_RESULTCODE":"0"} gives state 3 成功, any other code gives state 4 失败,
		// and a reply that is not JSON or lacks X_RESULTCODE ends in the catch as 失败; the raw
		// reply is kept as the description.
		if (!"".equals(returnMsg)) {
			try {
				String code = JSONObject.parseObject(returnMsg).getString("X_RESULTCODE");
				if (!code.equals("0")) {
					terminalCommand.setEventState("4"); // 失败
					terminalCommand.setEventStateDisplay("失败");
				} else {
					terminalCommand.setEventState("3"); // 成功
					terminalCommand.setEventStateDisplay("成功");
				}
			} catch (Exception e) {
				terminalCommand.setEventState("4"); // 失败
				terminalCommand.setEventStateDisplay("失败");
			}
			terminalCommand.setDescription(returnMsg);
		}

		// 保存终端指令到KAFKA，用于流式计算
		try {
			log.info("下发指令数据到KAFKA用于流式计算 START........ ");
			KafkaProducerConfig.sendForKafka(kafkaProducerServers, "terminalCommand", JSONObject.toJSONString(terminalCommand));
			log.info("下发指令数据到KAFKA用于流式计算 END........ ");
		} catch (Exception e) {
			log.error("terminalCommand写入kafka异常：" + e.getMessage() + "\n" + JSONObject.toJSONString(terminalCommand));
		}

		// 用于下发设备指令保存到业务数据库
		ResTerminalCommand resTerminalCommand = new ResTerminalCommand();
		// terminalCommandId must be a numeric string; otherwise parseLong throws after the Kafka
		// send and no row is saved.
		resTerminalCommand.setTerminalCommandId(Long.parseLong(terminalCommand.getTerminalCommandId()));
		resTerminalCommand.setCommandSpecId(terminalCommand.getCommandSpecId());
		resTerminalCommand.setCommandSpecName(terminalCommand.getCommandSpecName());
		resTerminalCommand.setCommandTime(terminalCommand.getEventTime());
		resTerminalCommand.setCommandTimeStr(terminalCommand.getEventTimeStr());
		resTerminalCommand.setCustomerId(terminalCommand.getCustomerId());
		resTerminalCommand.setCustomerName(terminalCommand.getCustomerName());
		resTerminalCommand.setCommandStatus(terminalCommand.getEventState());
		resTerminalCommand.setCommandStatusDisplay(terminalCommand.getEventStateDisplay());
		resTerminalCommand.setDetailInfo(terminalCommand.getDetailInfo());
		resTerminalCommand.setTopic(terminalCommand.getTopic());
		resTerminalCommand.setResourceId(terminalCommand.getResourceId());
		resTerminalCommand.setResourceName(terminalCommand.getResourceName());
		resTerminalCommand.setResourceSpecId(terminalCommand.getResourceSpecId());
		resTerminalCommand.setResourceSpecName(terminalCommand.getResourceSpecName());
		resTerminalCommandService.saveResTerminalCommand(resTerminalCommand);
	}

	/**
	 * Modbus commands take the form-POST branch only when this field is empty; with TCPClient they
	 * go through the GET branch.
	 */
	String modbusWorkingMode = "TCPClient";

	@Override
	public String sendCommandToDevice(TerminalCommandMsgDto terminalCommandMsgDto, boolean isModbus) {
		String retStr = "";
		log.info("下发指令到设备START........ ");
		// org.json builds this JSON from the DTO's public getters; it is a different library from
		// the fastjson JSONObject used to parse replies.
		org.json.JSONObject msg = new org.json.JSONObject(terminalCommandMsgDto);
		String msgStr = msg.toString();
		log.info("下发指令内容........ {}", msgStr);

		try {
			// If encoding fails, msgStr keeps the unencoded JSON and is still sent.
			msgStr = URLEncoder.encode(msg.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			log.error("指令编码异常....... ", e);
		}
		if (isModbus) {
			if (modbusWorkingMode.equals("")) {
				Map<String, String> params = new HashMap<String, String>();
				Object detailInfo = terminalCommandMsgDto.getMsg();
				// This branch needs msg to be a JSON string with sl, ps, le and wv keys; the cast
				// fails when msg is a MsgDto.
				JSONObject jsonObject = JSONObject.parseObject((String) detailInfo);
				params.put("ip", terminalCommandMsgDto.getIp());
				params.put("port", terminalCommandMsgDto.getPort());
				params.put("function", terminalCommandMsgDto.getTopic());
				params.put("sl", jsonObject.getString("sl"));
				params.put("ps", jsonObject.getString("ps"));
				params.put("le", jsonObject.getString("le"));
				params.put("wv", jsonObject.getString("wv"));
				retStr = HttpServiceUtil.sendPost(modbusServiceUrl, params, Charset.forName("UTF-8"));
			} else {
				// One client ID is routed to modbusTempHumiServiceUrl; all other modbus clients
				// use modbusServiceUrl.
				if (terminalCommandMsgDto.getClient_id().equals("30025266")) {
					retStr = HttpServiceUtil.sendRequest(modbusTempHumiServiceUrl + msgStr);
				} else {
					retStr = HttpServiceUtil.sendRequest(modbusServiceUrl + msgStr);
				}
			}
		} else {
			retStr = HttpServiceUtil.sendRequest(dmpMgmtServiceUrl + msgStr);
		}
		log.info("下发指令到设备END........ {}", retStr);
		// A null reply becomes the text 接口调用失败, which is not JSON, so the caller records the
		// command as failed.
		if (retStr == null) {
			return "接口调用失败";
		}
		JSONObject returnJson;
		try {
			returnJson = JSONObject.parseObject(retStr);
		} catch (JSONException e) {
			returnJson = null;
		}
		// A reply that is not a JSON object, such as an error page or an empty body, is handed back
		// as it is. processTerminalCommand marks a reply it cannot parse failed and leaves an empty
		// one 执行中.
		if (returnJson == null) {
			return retStr;
		}
		// Example: a modbus reply with X_RESULTCODE "-1" comes back as the whole JSON text and any
		// other modbus code as null; a non-modbus "-1" is reduced to its X_RESULTINFO text, and
		// other non-modbus replies pass through unchanged. Only the string "-1" matches, not a
		// numeric -1.
		if (isModbus) {
			if ("-1".equals(returnJson.get("X_RESULTCODE"))) {
				return String.valueOf(returnJson);
			} else {
				return null;
			}
		} else {
			if ("-1".equals(returnJson.get("X_RESULTCODE"))) {
				return returnJson.get("X_RESULTINFO").toString();
			}
		}
		return retStr;
	}
}
