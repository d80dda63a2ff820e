/*
 * Spring's constructor call stores the template in a static field, so increase works only once
 * this bean exists; incrementing a missing key gives 1.
 */
package com.ai.bss.infrastructure.util;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis 计数，连接由 Spring 的 spring.redis.* 配置
 */
@Component
public class RedisWsUtils {
	private static StringRedisTemplate redisTemplate;

	public RedisWsUtils(StringRedisTemplate stringRedisTemplate) {
		redisTemplate = stringRedisTemplate;
	}

	public static Long increase(String key) {
		return redisTemplate.opsForValue().increment(key);
	}
}
