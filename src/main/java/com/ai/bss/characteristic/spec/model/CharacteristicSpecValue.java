/*
 * Maps one raw value under a characteristic spec to the text shown for it; the id is generated on
 * insert.
 */
package com.ai.bss.characteristic.spec.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Data;

/**
 * 特征规格的取值及其显示文字
 */
@Data
@Entity
public class CharacteristicSpecValue {
	@Id
	@GeneratedValue
	private Long id;
	private Long specId;
	private String value;
	private String displayValue;
}
