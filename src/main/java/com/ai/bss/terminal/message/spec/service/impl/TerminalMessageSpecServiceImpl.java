/*
 * Looks command specs up by id or by topic plus product, returning null when nothing matches.
 */
package com.ai.bss.terminal.message.spec.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ai.bss.terminal.message.spec.model.TerminalMessageSpec;
import com.ai.bss.terminal.message.spec.repository.TerminalMessageSpecRepository;
import com.ai.bss.terminal.message.spec.service.TerminalMessageSpecService;

@Service
public class TerminalMessageSpecServiceImpl implements TerminalMessageSpecService {

	@Autowired
	TerminalMessageSpecRepository terminalMessageSpecRepository;

	@Override
	public TerminalMessageSpec findTerminalMessageSpecById(Long specId) {
		// findById rejects a null id with IllegalArgumentException.
		return terminalMessageSpecRepository.findById(specId).orElse(null);
	}

	@Override
	public TerminalMessageSpec findByMessageTopicAndResoureSpecId(String messageTopic, Long resourceSpecId) {
		// Both values must match: with the rows registerDevice creates, ("setInterval", 2201)
		// finds spec 2202, while the same topic under another product finds that product's own
		// spec or null.
		return terminalMessageSpecRepository.findByMessageTopicAndResourceSpecId(messageTopic, resourceSpecId);
	}
}
