/*
 * Starts the full application and runs a demonstration through the beans of the context. It stores
 * a linked set of rows through the repositories: product 100, command spec 200 on that product,
 * customer 300 and device 400 pointing at both. It then calls saveTerminalCommand twice. The first
 * call uses the spec's topic. The second uses a topic that no spec defines and is expected to end
 * in a BaseException. Because the first command's record is saved asynchronously, the record is
 * polled for before the context is shut down.
 */
package com.ai.bss;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

import com.ai.abc.exception.BaseException;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.repository.ResourceSpecRepository;
import com.ai.bss.terminal.command.model.ResTerminalCommand;
import com.ai.bss.terminal.command.model.TerminalCommand;
import com.ai.bss.terminal.command.service.ResTerminalCommandService;
import com.ai.bss.terminal.command.service.TerminalCommandService;
import com.ai.bss.terminal.message.spec.model.TerminalMessageSpec;
import com.ai.bss.terminal.message.spec.repository.TerminalMessageSpecRepository;
import com.ai.bss.terminal.model.OpCustomerList;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.repository.OpCustomerListRepository;
import com.ai.bss.terminal.repository.TerminalRepository;
import com.alibaba.fastjson.JSONObject;

/**
 * 示例：启动应用，登记一台设备及其产品、指令规格和客户，下发两条指令（第二条的 topic 不存在），
 * 打印返回结果和保存的指令记录。需要 Redis 和 stubs/ 中的设备服务替身在运行。
 */
public class TerminalCommandExample {

	public static void main(String[] args) throws InterruptedException {
		ConfigurableApplicationContext context = SpringApplication.run(TerminalCommandApplication.class, args);

		// 设备管理侧登记的产品、指令规格、客户和设备
		ResourceSpec product = new ResourceSpec();
		// The ids are what tie the rows together: device 400 names product 100 as specId, and spec
		// 200 names product 100 as resourceSpecId.
		product.setSpecId(100L);
		product.setSpecName("温湿度传感器");
		product.setProductKey("th-sensor");
		product.setDataExchangeProtocol(701002001L);
		product.setPhysicalProtocol(701001001L);
		context.getBean(ResourceSpecRepository.class).save(product);
		TerminalMessageSpec messageSpec = new TerminalMessageSpec();
		messageSpec.setSpecId(200L);
		messageSpec.setSpecName("设置上报周期");
		messageSpec.setMessageTopic("setReportInterval");
		messageSpec.setResourceSpecId(100L);
		context.getBean(TerminalMessageSpecRepository.class).save(messageSpec);
		OpCustomerList customer = new OpCustomerList();
		customer.setCustomerId(300L);
		// Saving customer 300 into the operator's list is what lets
		// OpCustomerListServiceImpl.customerHasPermissions accept device 400's owner.
		context.getBean(OpCustomerListRepository.class).save(customer);
		Terminal terminal = new Terminal();
		terminal.setResourceId(400L);
		terminal.setResourceName("温湿度传感器-01");
		terminal.setCustomerId(300L);
		terminal.setSpecId(100L);
		context.getBean(TerminalRepository.class).save(terminal);

		TerminalCommandService terminalCommandService = context.getBean(TerminalCommandService.class);
		TerminalCommand command = new TerminalCommand();
		command.setResourceId(400L);
		command.setTopic("setReportInterval");
		command.setDetailInfo("{\"interval\":60}");
		// The poll below reads command.getTerminalCommandId(), so this call is relied on to fill
		// the id into the object passed in.
		System.out.println("指令1 下发: " + terminalCommandService.saveTerminalCommand(command));

		TerminalCommand unknown = new TerminalCommand();
		unknown.setResourceId(400L);
		unknown.setTopic("noSuchTopic");
		unknown.setDetailInfo("{\"interval\":60}");
		try {
			terminalCommandService.saveTerminalCommand(unknown);
		} catch (BaseException e) {
			System.out.println("指令2 被拒绝: " + e.getMessage());
		}

		// 指令异步下发，完成后才有记录
		ResTerminalCommandService resTerminalCommandService = context.getBean(ResTerminalCommandService.class);
		ResTerminalCommand record = null;
		// At most 150 polls 100 ms apart, about 15 seconds, before giving up with record still
		// null.
		for (int i = 0; i < 150 && record == null; i++) {
			Thread.sleep(100);
			record = resTerminalCommandService.findResTerminalCommand(command.getTerminalCommandId());
		}
		System.out.println("指令1 记录: " + JSONObject.toJSONString(record));
		// Closes the context and its beans; the returned exit code is not used.
		SpringApplication.exit(context);
	}
}
