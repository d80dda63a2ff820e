/*
 * Each call returns the next value of one Redis counter, starting at 1.
 */
package com.ai.bss.infrastructure.util;

/**
 * Redis 序列
 */
public class RedisSeqUtils {

	public static Long getRedisTerminalCommandIdSeq() {
		return RedisWsUtils.increase("terminalCommandIdSeq");
	}
}
