/*
 * Product row keyed by an assigned specId; devices and command specs refer to it by that id.
 */
package com.ai.bss.resource.spec.model;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * 产品（设备规格）
 */
@Data
@Entity
public class ResourceSpec {
	@Id
	private Long specId;
	private String specName;
	private String productKey;
	private Long dataExchangeProtocol;
	private Long physicalProtocol;
}
