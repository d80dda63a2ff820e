/*
 * Encodes text as two uppercase hex digits per UTF-8 byte, so "é" (bytes C3 A9) becomes "C3A9".
 */
package com.ai.bss.infrastructure.util;

import java.nio.charset.StandardCharsets;

public class HexStringUtil {

	/**
	 * 字符串的 UTF-8 字节转为十六进制（大写）
	 */
	public static String encodeHex(String str) {
		StringBuilder hex = new StringBuilder();
		for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
