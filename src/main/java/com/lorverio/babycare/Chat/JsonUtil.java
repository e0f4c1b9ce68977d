/*
 * Static helpers that send all JSON parsing, serialization and conversion through one shared
 * Jackson ObjectMapper, so every caller gets the same default mapping. Each method passes any
 * Jackson failure on as a checked Exception.
 */
package com.lorverio.babycare.Chat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

public class JsonUtil {
	/**
	 * Shared by every method and never reconfigured here, which lets one instance serve all
	 * threads.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	public static <T> T fromJson(byte[] src, Class<T> resultType)
			throws Exception {
		return mapper.readValue(src, resultType);
	}

	public static <T> T fromJson(String src, Class<T> resultType)
			throws Exception {
		return mapper.readValue(src, resultType);
	}

	public static String asJson(Object src) throws Exception {
		return mapper.writeValueAsString(src);
	}

	public static <T> T convert(JsonNode src, Class<T> resultType)
			throws Exception {
		return mapper.treeToValue(src, resultType);
	}

	/**
	 * Unlike treeToValue above, convertValue maps the Map straight to the target type with no JSON
	 * text in between.
	 */
	public static <T> T convert(Map<String, Object> src, Class<T> resultType)
			throws Exception {
		return mapper.convertValue(src, resultType);
	}
}
