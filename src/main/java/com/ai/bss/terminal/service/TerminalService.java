/*
 * Declares device lookups by id, by id together with product, and by IMEI.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.terminal.model.Terminal;

/**
 * 设备查询，查不到时返回null
 */
public interface TerminalService {

	public Terminal findTerminalSimpleByResoureId(Long resourceId);

	public Terminal findByResourceIdAndSpecId(Long resourceId, Long specId);

	public Terminal findTerminalByImei(String imei);
}
