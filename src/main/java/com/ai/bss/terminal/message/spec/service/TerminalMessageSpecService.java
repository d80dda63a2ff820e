/*
 * Declares command spec lookups by id and by topic within one product.
 */
package com.ai.bss.terminal.message.spec.service;

import com.ai.bss.terminal.message.spec.model.TerminalMessageSpec;

public interface TerminalMessageSpecService {

	public TerminalMessageSpec findTerminalMessageSpecById(Long specId);

	public TerminalMessageSpec findByMessageTopicAndResoureSpecId(String messageTopic, Long resourceSpecId);
}
