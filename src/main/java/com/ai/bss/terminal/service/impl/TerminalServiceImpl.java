/*
 * Device lookups that turn an absent row into null.
 */
package com.ai.bss.terminal.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.repository.TerminalRepository;
import com.ai.bss.terminal.service.TerminalService;

@Service
public class TerminalServiceImpl implements TerminalService {

	@Autowired
	TerminalRepository terminalRepository;

	@Override
	public Terminal findTerminalSimpleByResoureId(Long resourceId) {
		// findById rejects a null id with IllegalArgumentException.
		return terminalRepository.findById(resourceId).orElse(null);
	}

	@Override
	public Terminal findByResourceIdAndSpecId(Long resourceId, Long specId) {
		// Null when the device exists but belongs to another product, so this both finds the
		// device and checks its product.
		return terminalRepository.findByResourceIdAndSpecId(resourceId, specId);
	}

	@Override
	public Terminal findTerminalByImei(String imei) {
		return terminalRepository.findByImei(imei);
	}
}
