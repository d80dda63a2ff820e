/*
 * A customer is permitted exactly when a row with its id exists.
 */
package com.ai.bss.terminal.model;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * 运营方可管理的客户，一行一个客户
 */
@Data
@Entity
public class OpCustomerList {
	@Id
	private Long customerId;
}
