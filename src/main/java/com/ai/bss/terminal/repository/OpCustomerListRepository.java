/*
 * Permission checks use its existsById on the customer id.
 */
package com.ai.bss.terminal.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.terminal.model.OpCustomerList;

public interface OpCustomerListRepository extends JpaRepository<OpCustomerList, Long> {
}
