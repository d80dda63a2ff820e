/*
 * Declares the check of a customer against the operator's list.
 */
package com.ai.bss.terminal.service;

public interface OpCustomerListService {

	/**
	 * 客户是否在运营方的客户列表中
	 */
	public boolean customerHasPermissions(Long customerId);
}
