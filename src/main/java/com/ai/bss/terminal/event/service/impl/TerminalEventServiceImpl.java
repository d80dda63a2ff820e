/*
 * Registers an empty bean for TerminalEventService, which declares no methods.
 */
package com.ai.bss.terminal.event.service.impl;

import org.springframework.stereotype.Service;

import com.ai.bss.terminal.event.service.TerminalEventService;

@Service
public class TerminalEventServiceImpl implements TerminalEventService {
}
