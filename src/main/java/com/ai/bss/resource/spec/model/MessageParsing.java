/*
 * Links a message spec, by messageSpecId, to a parsing code; the id is generated on insert.
 */
package com.ai.bss.resource.spec.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Data;

/**
 * 消息规格的解析方式，messageParsingCode 指向元数据中的二进制规格
 */
@Data
@Entity
public class MessageParsing {
	@Id
	@GeneratedValue
	private Long id;
	private Long messageSpecId;
	private String messageParsingCode;
}
