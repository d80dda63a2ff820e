package com.ai.abc.apimapping.model.binary;

import java.util.List;

import lombok.Data;

/**
 * Stand-in for the platform framework's binary message layout (not served by any registry):
 * the segments of a message, in the order they are encoded.
 */
@Data
public class BinarySpec {
	private List<BinarySegment> segments;
}
