package com.ai.bss.terminal.event.service;

/**
 * 终端事件服务
 */
public interface TerminalEventService {
}
