/*
 * Command payload; its snake_case names carry over to property names.
 */
package com.ai.bss.terminal.command.dto;

import lombok.Data;

@Data
public class MsgDto {
	private String command_id;
	private String command_content;
	private String data_type;
}
