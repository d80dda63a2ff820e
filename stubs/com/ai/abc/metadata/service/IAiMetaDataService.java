package com.ai.abc.metadata.service;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

import com.ai.abc.apimapping.model.binary.BinarySpec;
import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the platform framework's metadata service (not served by any registry):
 * reads the BinarySpec stored as metadata/&lt;code&gt;.json on the class path.
 */
@Service
public class IAiMetaDataService {

	public Object getMetaDataObject(String code) throws IOException {
		try (InputStream in = new ClassPathResource("metadata/" + code + ".json").getInputStream()) {
			return JSON.parseObject(in, BinarySpec.class);
		}
	}
}
