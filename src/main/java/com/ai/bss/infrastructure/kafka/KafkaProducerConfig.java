/*
 * Sends one string message to a Kafka topic and waits for it, creating a producer for every call
 * and closing it afterwards.
 */
package com.ai.bss.infrastructure.kafka;

import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

public class KafkaProducerConfig {

	/**
	 * 同步发送一条消息；连不上 KAFKA 时数秒内抛出异常
	 */
	public static void sendForKafka(String servers, String topic, String message) throws Exception {
		Properties props = new Properties();
		props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, servers);
		props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
		props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
		// Limits how long send may block waiting for cluster metadata or buffer space to 3000 ms,
		// which bounds the wait when brokers are unreachable.
		props.put(ProducerConfig.MAX_BLOCK_MS_CONFIG, 3000);
		try (KafkaProducer<String, String> producer = new KafkaProducer<String, String>(props)) {
			// get() waits for the broker's acknowledgement, so a failed delivery surfaces as an
			// exception from this method; the record has no key.
			producer.send(new ProducerRecord<String, String>(topic, message)).get();
		}
	}
}
