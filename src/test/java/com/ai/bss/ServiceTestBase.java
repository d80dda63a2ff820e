/*
 * Base for service tests that boot the whole application once per test class. It starts the
 * device-services HTTP server before the context and gives subclasses the repositories and record
 * service they need. registerDevice seeds a linked product, command spec, customer and device in
 * one call. awaitRecord polls for a record that is saved asynchronously after a command is sent.
 * The device.services.port property passed to Spring matches the port the static block listens on.
 */
package com.ai.bss;

import java.io.IOException;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.repository.ResourceSpecRepository;
import com.ai.bss.terminal.command.model.ResTerminalCommand;
import com.ai.bss.terminal.command.service.ResTerminalCommandService;
import com.ai.bss.terminal.message.spec.model.TerminalMessageSpec;
import com.ai.bss.terminal.message.spec.repository.TerminalMessageSpecRepository;
import com.ai.bss.terminal.model.OpCustomerList;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.repository.OpCustomerListRepository;
import com.ai.bss.terminal.repository.TerminalRepository;
import com.ai.stub.DeviceServicesStandIn;

/**
 * The whole application against H2, Redis and the device-services stand-in on port 18090.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = "device.services.port=18090")
public abstract class ServiceTestBase {
	static {
		// The static block runs when the class loads, before SpringRunner builds the context, so
		// the server is already listening when the application starts; a failure to start aborts
		// class loading.
		try {
			DeviceServicesStandIn.start(18090);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Autowired
	protected ResourceSpecRepository resourceSpecRepository;
	@Autowired
	protected TerminalMessageSpecRepository terminalMessageSpecRepository;
	@Autowired
	protected OpCustomerListRepository opCustomerListRepository;
	@Autowired
	protected TerminalRepository terminalRepository;
	@Autowired
	protected ResTerminalCommandService resTerminalCommandService;

	/**
	 * Registers device resourceId with product resourceId+1, command spec resourceId+2 (topic
	 * "setInterval") and customer resourceId+3, who is on the operator's list when permitted.
	 */
	protected Terminal registerDevice(long resourceId, Long dataExchangeProtocol, Long physicalProtocol, boolean permitted) {
		ResourceSpec product = new ResourceSpec();
		product.setSpecId(resourceId + 1);
		product.setSpecName("product" + resourceId);
		product.setDataExchangeProtocol(dataExchangeProtocol);
		product.setPhysicalProtocol(physicalProtocol);
		resourceSpecRepository.save(product);
		TerminalMessageSpec messageSpec = new TerminalMessageSpec();
		messageSpec.setSpecId(resourceId + 2);
		messageSpec.setSpecName("setInterval" + resourceId);
		messageSpec.setMessageTopic("setInterval");
		messageSpec.setResourceSpecId(resourceId + 1);
		terminalMessageSpecRepository.save(messageSpec);
		// Leaving the customer off the list lets tests cover the refused-permission path with the
		// same device setup.
		if (permitted) {
			OpCustomerList customer = new OpCustomerList();
			customer.setCustomerId(resourceId + 3);
			opCustomerListRepository.save(customer);
		}
		Terminal terminal = new Terminal();
		terminal.setResourceId(resourceId);
		terminal.setResourceName("device" + resourceId);
		terminal.setCustomerId(resourceId + 3);
		terminal.setSpecId(resourceId + 1);
		terminal.setImei("imei" + resourceId);
		return terminalRepository.save(terminal);
	}

	/** The record of a command sent asynchronously, once it is saved. */
	protected ResTerminalCommand awaitRecord(String terminalCommandId) throws InterruptedException {
		ResTerminalCommand record = null;
		for (int i = 0; i < 150 && record == null; i++) {
			Thread.sleep(100);
			record = resTerminalCommandService.findResTerminalCommand(terminalCommandId);
		}
		return record;
	}
}
