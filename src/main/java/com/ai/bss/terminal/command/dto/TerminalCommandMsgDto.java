/*
 * Envelope for one outgoing device message; ip and port are text, like Terminal's ip and port.
 */
package com.ai.bss.terminal.command.dto;

import lombok.Data;

/**
 * 下发到设备的消息，msg 为字符串或 MsgDto
 */
@Data
public class TerminalCommandMsgDto {
	private String client_id;
	private Object msg;
	private String serial_number;
	private String data_type;
	private String topic;
	private String ip;
	private String port;
}
