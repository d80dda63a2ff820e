package com.ai.abc.apimapping.service;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ai.abc.apimapping.model.binary.BinarySegment;
import com.ai.abc.apimapping.model.binary.BinarySpec;
import com.ai.abc.metadata.service.IAiMetaDataService;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the platform framework's JSON-to-binary encoder (not served by any registry).
 * The JSON maps each field name to {"name","description","value"}; each segment's numeric value
 * is written, in the spec's order, as big-endian hex of the segment's length in bytes.
 */
@Service
public class JsonToBinaryConvert {

	@Autowired
	IAiMetaDataService aiMetaDataService;

	public String toBinary(String code, String json) throws IOException {
		BinarySpec binarySpec = (BinarySpec) aiMetaDataService.getMetaDataObject(code);
		JSONObject fields = JSONObject.parseObject(json);
		StringBuilder hex = new StringBuilder();
		for (BinarySegment segment : binarySpec.getSegments()) {
			long value = Long.parseLong(String.valueOf(fields.getJSONObject(segment.getFieldName()).get("value")));
			String digits = Long.toHexString(value).toUpperCase();
			if (digits.length() > segment.getLength() * 2) {
				throw new IllegalArgumentException(segment.getFieldName() + " does not fit in " + segment.getLength() + " bytes");
			}
			for (int i = digits.length(); i < segment.getLength() * 2; i++) {
				hex.append('0');
			}
			hex.append(digits);
		}
		return hex.toString();
	}
}
