/*
 * JPA access to command records; the specification executor runs filters built at run time, and
 * findByTerminalCommandId returns null when absent.
 */
package com.ai.bss.terminal.command.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

import com.ai.bss.terminal.command.model.ResTerminalCommand;

public interface ResTerminalCommandRepository
		extends JpaRepository<ResTerminalCommand, Long>, JpaSpecificationExecutor<ResTerminalCommand> {

	ResTerminalCommand findByTerminalCommandId(Long terminalCommandId);
}
