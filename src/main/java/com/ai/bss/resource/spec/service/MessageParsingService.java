/*
 * Declares the lookup of a message parsing row from a partly filled sample.
 */
package com.ai.bss.resource.spec.service;

import com.ai.bss.resource.spec.model.MessageParsing;

public interface MessageParsingService {

	/**
	 * 按样例中已设置的字段查询，查不到时返回null
	 */
	public MessageParsing findMessageParsing(MessageParsing messageParsing);
}
