/*
 * Device row keyed by an assigned resourceId; customerId and specId point to owner and product,
 * and imei feeds findByImei.
 */
package com.ai.bss.terminal.model;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * 设备
 */
@Data
@Entity
public class Terminal {
	@Id
	private Long resourceId;
	private String resourceName;
	private Long customerId;
	private Long specId;
	private String mgmtState;
	private String resourceState;
	private String ip;
	private String port;
	private String imei;
}
