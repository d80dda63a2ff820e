/*
 * Resolves display text in one repository lookup on the spec id and raw value.
 */
package com.ai.bss.characteristic.spec.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import com.ai.bss.characteristic.spec.repository.CharacteristicSpecValueRepository;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;

@Service
public class CharacteristicSpecValueServiceImpl implements CharacteristicSpecValueService {

	@Autowired
	CharacteristicSpecValueRepository characteristicSpecValueRepository;

	@Override
	public String findBusinessSpecValueDisplayValue(Long specId, String value) {
		CharacteristicSpecValue specValue = characteristicSpecValueRepository.findBySpecIdAndValue(specId, value);
		// A missing row yields null rather than an exception; a row with no display text also
		// gives null, so the two cases look the same to callers.
		return specValue == null ? null : specValue.getDisplayValue();
	}
}
