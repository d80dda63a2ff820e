/*
 * Derived queries return null when nothing matches and throw when more than one row matches.
 */
package com.ai.bss.terminal.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.terminal.model.Terminal;

public interface TerminalRepository extends JpaRepository<Terminal, Long> {

	Terminal findByResourceIdAndSpecId(Long resourceId, Long specId);

	Terminal findByImei(String imei);
}
