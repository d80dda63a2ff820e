/*
 * Topic lookup is per product, so one topic can exist once under each product; a duplicate within
 * a product makes it throw.
 */
package com.ai.bss.terminal.message.spec.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.terminal.message.spec.model.TerminalMessageSpec;

public interface TerminalMessageSpecRepository extends JpaRepository<TerminalMessageSpec, Long> {

	TerminalMessageSpec findByMessageTopicAndResourceSpecId(String messageTopic, Long resourceSpecId);
}
