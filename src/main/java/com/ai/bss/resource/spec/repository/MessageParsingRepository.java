/*
 * Plain JPA access to MessageParsing rows, including query by example.
 */
package com.ai.bss.resource.spec.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.resource.spec.model.MessageParsing;

public interface MessageParsingRepository extends JpaRepository<MessageParsing, Long> {
}
