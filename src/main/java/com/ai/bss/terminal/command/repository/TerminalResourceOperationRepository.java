/*
 * JPA access to resource operation records.
 */
package com.ai.bss.terminal.command.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.terminal.command.model.TerminalResourceOperation;

public interface TerminalResourceOperationRepository extends JpaRepository<TerminalResourceOperation, Long> {

	/**
	 * Delegates to save, which returns the stored entity with its generated id filled in.
	 */
	default TerminalResourceOperation saveTerminalResourceOperation(TerminalResourceOperation terminalResourceOperation) {
		return save(terminalResourceOperation);
	}
}
