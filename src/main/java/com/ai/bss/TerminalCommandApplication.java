/*
 * Boots the Spring application, picking up components from every package under com.ai, and turns
 * on @Async so annotated methods run off the caller's thread.
 */
package com.ai.bss;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 终端指令服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.ai")
@EnableAsync
public class TerminalCommandApplication {

	public static void main(String[] args) {
		SpringApplication.run(TerminalCommandApplication.class, args);
	}
}
