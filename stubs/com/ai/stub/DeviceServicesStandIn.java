package com.ai.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Plain stand-in for the hosts that command devices: the device management platform, the Modbus
 * gateways and the LwM2M server. One HTTP server on localhost answers them all:
 * GET /dmpmgmt?msg= and /modbus...?msg= answer X_RESULTCODE "0" when the msg JSON names a
 * client_id, "-1" with X_RESULTINFO otherwise; /lwm2m/endpoint/object/instance/resource stores a
 * PUT value, returns it on GET ({"success":false} when none) and answers success to POST (execute).
 * Start: java -cp target/classes com.ai.stub.DeviceServicesStandIn [port, default 8090]
 */
public class DeviceServicesStandIn {
	private static final Map<String, String> VALUES = new ConcurrentHashMap<String, String>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/dmpmgmt", DeviceServicesStandIn::command);
		server.createContext("/modbus", DeviceServicesStandIn::command);
		server.createContext("/lwm2m/", DeviceServicesStandIn::lwm2m);
		server.start();
		return server;
	}

	private static void command(HttpExchange exchange) throws IOException {
		String msg = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8");
		boolean named = msg.matches("(?s).*\"client_id\"\\s*:\\s*\"[^\"]+\".*");
		reply(exchange, named ? "{\"X_RESULTCODE\":\"0\"}"
				: "{\"X_RESULTCODE\":\"-1\",\"X_RESULTINFO\":\"client_id is missing\"}");
	}

	private static void lwm2m(HttpExchange exchange) throws IOException {
		String resource = exchange.getRequestURI().getPath();
		if ("PUT".equals(exchange.getRequestMethod())) {
			VALUES.put(resource, read(exchange.getRequestBody()));
		} else if ("GET".equals(exchange.getRequestMethod())) {
			String value = VALUES.get(resource);
			reply(exchange, value == null ? "{\"success\":false}" : "{\"success\":true,\"content\":" + value + "}");
			return;
		}
		reply(exchange, "{\"success\":true}");
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		return new String(body.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
