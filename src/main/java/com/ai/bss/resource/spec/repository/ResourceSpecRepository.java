/*
 * Plain JPA access to products by their assigned specId.
 */
package com.ai.bss.resource.spec.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.resource.spec.model.ResourceSpec;

public interface ResourceSpecRepository extends JpaRepository<ResourceSpec, Long> {
}
