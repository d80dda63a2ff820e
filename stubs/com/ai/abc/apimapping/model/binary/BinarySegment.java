package com.ai.abc.apimapping.model.binary;

import lombok.Data;

/**
 * Stand-in for the platform framework's binary segment (not served by any registry):
 * one field of a binary message, length in bytes.
 */
@Data
public class BinarySegment {
	private String fieldName;
	private String description;
	private int length;
}
