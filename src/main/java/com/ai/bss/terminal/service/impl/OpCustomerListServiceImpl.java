/*
 * Answers the permission question with one existence query on the customer list.
 */
package com.ai.bss.terminal.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ai.bss.terminal.repository.OpCustomerListRepository;
import com.ai.bss.terminal.service.OpCustomerListService;

@Service
public class OpCustomerListServiceImpl implements OpCustomerListService {

	@Autowired
	OpCustomerListRepository opCustomerListRepository;

	@Override
	public boolean customerHasPermissions(Long customerId) {
		// The null check comes first because existsById rejects a null id, so a null customer is
		// refused rather than raising an error.
		return customerId != null && opCustomerListRepository.existsById(customerId);
	}
}
