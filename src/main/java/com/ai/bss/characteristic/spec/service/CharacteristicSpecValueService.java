/*
 * Declares the lookup of a characteristic value's display text.
 */
package com.ai.bss.characteristic.spec.service;

public interface CharacteristicSpecValueService {

	/**
	 * 特征规格取值的显示文字，没有时返回null
	 */
	public String findBusinessSpecValueDisplayValue(Long specId, String value);
}
