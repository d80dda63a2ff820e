/*
 * Finds the row for a spec and raw value; if a pair matches more than one row, the derived
 * single-result query throws.
 */
package com.ai.bss.characteristic.spec.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;

public interface CharacteristicSpecValueRepository extends JpaRepository<CharacteristicSpecValue, Long> {

	CharacteristicSpecValue findBySpecIdAndValue(Long specId, String value);
}
