/*
 * Looks products up by id, mapping absence to null.
 */
package com.ai.bss.resource.spec.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.repository.ResourceSpecRepository;
import com.ai.bss.resource.spec.service.ResourceSpecService;

@Service
public class ResourceSpecServiceImpl implements ResourceSpecService {

	@Autowired
	ResourceSpecRepository resourceSpecRepository;

	@Override
	public ResourceSpec findResourceSpecSimpleBySpecId(Long specId) {
		// findById rejects a null id with IllegalArgumentException, so callers must pass one.
		return resourceSpecRepository.findById(specId).orElse(null);
	}
}
