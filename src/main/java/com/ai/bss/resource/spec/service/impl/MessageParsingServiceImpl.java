/*
 * Finds a parsing row by example, mapping no match to null.
 */
package com.ai.bss.resource.spec.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.stereotype.Service;

import com.ai.bss.resource.spec.model.MessageParsing;
import com.ai.bss.resource.spec.repository.MessageParsingRepository;
import com.ai.bss.resource.spec.service.MessageParsingService;

@Service
public class MessageParsingServiceImpl implements MessageParsingService {

	@Autowired
	MessageParsingRepository messageParsingRepository;

	@Override
	public MessageParsing findMessageParsing(MessageParsing messageParsing) {
		// The default matcher ignores null fields, so a sample with only messageSpecId set matches
		// on that field alone; two or more matches make findOne throw.
		return messageParsingRepository.findOne(Example.of(messageParsing)).orElse(null);
	}
}
