/*
 * A command spec belongs to one product through resourceSpecId and is addressed by messageTopic.
 */
package com.ai.bss.terminal.message.spec.model;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * 终端消息（指令）规格
 */
@Data
@Entity
public class TerminalMessageSpec {
	@Id
	private Long specId;
	private String specName;
	private String messageTopic;
	private Long resourceSpecId;
}
