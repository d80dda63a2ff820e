/*
 * Holds product code values; only the Modbus physical protocol code appears.
 */
package com.ai.bss.resource.spec.constant;

public class ResourceConsts {
	/** 物理协议：Modbus */
	public static final Long PHYSICAL_PROTOCOL_MODBUS = 701001003L;
}
