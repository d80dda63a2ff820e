/*
 * Declares the lookup of a product by its id.
 */
package com.ai.bss.resource.spec.service;

import com.ai.bss.resource.spec.model.ResourceSpec;

public interface ResourceSpecService {

	public ResourceSpec findResourceSpecSimpleBySpecId(Long specId);
}
