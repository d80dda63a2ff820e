/*
 * Wraps HttpURLConnection for GET, form POST and JSON PUT calls. The public methods only build a
 * URL or a body; all of them go through send. send writes the body if there is one, reads the
 * whole reply and decodes it with the request charset, which defaults to UTF-8. Any failure is
 * logged with its message only and returned as null, so callers must check for null.
 */
package com.ai.bss.infrastructure.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.alibaba.fastjson.JSONObject;

/**
 * HTTP 调用，返回应答内容，调用失败时返回null
 */
public class HttpServiceUtil {
	private static final Logger log = LoggerFactory.getLogger(HttpServiceUtil.class);

	public static String sendRequest(String url) {
		return send("GET", url, null, null, null);
	}

	public static String sendGet(String url, Map<String, String> params) {
		String query = toQuery(params, StandardCharsets.UTF_8);
		// An empty map leaves the URL as is; otherwise the query joins with "&" when the URL
		// already has "?", so "svc?x=1" plus y="b c" gives "svc?x=1&y=b+c".
		return sendRequest(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
	}

	public static String sendPost(String url, Map<String, String> params, Charset charset) {
		Charset cs = charset == null ? StandardCharsets.UTF_8 : charset;
		return send("POST", url, "application/x-www-form-urlencoded", toQuery(params, cs), cs);
	}

	public static String sendPut(String url, Map params, Charset charset) {
		return send("PUT", url, "application/json", JSONObject.toJSONString(params), charset);
	}

	private static String toQuery(Map<String, String> params, Charset charset) {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				try {
					// Only values are encoded; keys go in as given, and a null value is sent
					// empty, as "k=".
					query.append(query.length() == 0 ? "" : "&").append(param.getKey()).append("=")
							.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), charset.name()));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		return query.toString();
	}

	private static String send(String method, String url, String contentType, String body, Charset charset) {
		Charset cs = charset == null ? StandardCharsets.UTF_8 : charset;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			// Connect waits up to 5 s; the read timeout limits each wait for data, not the whole
			// exchange.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(30000);
			// Without a body, as for GET, nothing is written and no Content-Type is sent.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType + ";charset=" + cs.name());
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(cs));
				}
			}
			// For status 400 and above getInputStream throws, so error replies also end in the
			// catch and return null, not their body.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					reply.write(buffer, 0, n);
				}
				// Decodes with the request charset whatever charset the reply declares.
				return new String(reply.toByteArray(), cs);
			}
		} catch (Exception e) {
			log.error("HTTP {} {} 调用失败: {}", method, url, e.toString());
			return null;
		}
	}
}
