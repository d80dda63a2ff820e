/*
 * Reads and writes stored copies of terminal commands through ResTerminalCommandRepository, and
 * decorates loaded rows with a status display text that CharacteristicSpecValueService looks up
 * under TerminalCommandConsts.COMMAND_STATUS_ID. The paged search turns a TerminalCommandDto into
 * a JPA Specification built by the private helper, sorts newest command first, and copies the
 * command fields into the event fields that callers read. Updates load the stored row and change
 * only its status and status time, so other fields of the argument are ignored.
 */
package com.ai.bss.terminal.command.service.impl;

import com.ai.abc.util.datatype.TimestampUtils;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.terminal.command.constant.TerminalCommandConsts;
import com.ai.bss.terminal.command.dto.TerminalCommandDto;
import com.ai.bss.terminal.command.model.ResTerminalCommand;
import com.ai.bss.terminal.command.repository.ResTerminalCommandRepository;
import com.ai.bss.terminal.command.service.ResTerminalCommandService;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class ResTerminalCommandServiceImpl implements ResTerminalCommandService {
	private static final Logger log = LoggerFactory.getLogger(ResTerminalCommandServiceImpl.class);

	@Autowired
	ResTerminalCommandRepository resTerminalCommandRepository;

	@Autowired
	CharacteristicSpecValueService characteristicSpecValueService;

	@Override
	public ResTerminalCommand findResTerminalCommand(String terminalCommandId) {

		if (terminalCommandId != null) {
			ResTerminalCommand resTerminalCommand = resTerminalCommandRepository
					.findByTerminalCommandId(Long.parseLong(terminalCommandId));
			if (resTerminalCommand == null) {
				return null;
			}
			// 获得CommandStatus的值
			String status = characteristicSpecValueService.findBusinessSpecValueDisplayValue(
					TerminalCommandConsts.COMMAND_STATUS_ID, resTerminalCommand.getCommandStatus());
			resTerminalCommand.setCommandStatusDisplay(status);
			return resTerminalCommand;
		}
		return null;
	}

	@Override
	public List<ResTerminalCommand> findTerminalCommandByStartTimeAndEndTime(TerminalCommandDto terminalCommandDto,
			PageInfo pageInfo) {
		Specification<ResTerminalCommand> specification = getSpecificationResTerminalCommand(terminalCommandDto);
		Sort sort = new Sort(Sort.Direction.DESC, "commandTime");
		Pageable pageable = new PageRequest(pageInfo.getPageNumber(), pageInfo.getPageSize(), sort);
		Page<ResTerminalCommand> page = resTerminalCommandRepository.findAll(specification, pageable);
		pageInfo.setTotalNumber(page.getTotalElements());
		List<ResTerminalCommand> resTerminalCommands = page.getContent();
		// A local formatter per call, since SimpleDateFormat is not thread-safe; every row needs a
		// non-null commandTime for format to succeed.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (ResTerminalCommand resTerminalCommand : resTerminalCommands) {
			String status = characteristicSpecValueService.findBusinessSpecValueDisplayValue(
					TerminalCommandConsts.COMMAND_STATUS_ID, resTerminalCommand.getCommandStatus());
			resTerminalCommand.setCommandTimeStr(sdf.format(resTerminalCommand.getCommandTime()));
			resTerminalCommand.setCommandStatusDisplay(status);
			// Mirrors the command fields into eventState, eventStateDisplay, eventTime and
			// eventTimeStr, the same fields TerminalCommand rows are read through.
			resTerminalCommand.setEventState(resTerminalCommand.getCommandStatus());
			resTerminalCommand.setEventStateDisplay(resTerminalCommand.getCommandStatusDisplay());
			resTerminalCommand.setEventTime(resTerminalCommand.getCommandTime());

			resTerminalCommand.setEventTimeStr(resTerminalCommand.getCommandTimeStr());
		}
		// The entities changed in the loop are the ones in this content list, so the caller
		// receives them already decorated.
		return page.getContent();
	}

	@Override
	public ResTerminalCommand saveResTerminalCommand(ResTerminalCommand terminalCommand) {
		return resTerminalCommandRepository.save(terminalCommand);
	}

	@Override
	public ResTerminalCommand updateResTerminalCommand(ResTerminalCommand resTerminalCommand) {
		ResTerminalCommand resTerminalCommandOld = resTerminalCommandRepository
				.findByTerminalCommandId(resTerminalCommand.getTerminalCommandId());
		if (resTerminalCommandOld == null) {
			return null;
		}
		// A null status time defaults to now; it is set on the argument as well, so the caller
		// sees the value that was stored.
		if (resTerminalCommand.getCommandStatusTime() == null) {
			resTerminalCommand.setCommandStatusTime(new Timestamp(System.currentTimeMillis()));
		}
		resTerminalCommandOld.setCommandStatus(resTerminalCommand.getCommandStatus());
		resTerminalCommandOld.setCommandStatusTime(resTerminalCommand.getCommandStatusTime());
		return resTerminalCommandRepository.save(resTerminalCommandOld);
	}

	@SuppressWarnings("serial")
	private Specification<ResTerminalCommand> getSpecificationResTerminalCommand(
			TerminalCommandDto terminalCommandDto) {
		Long customerId = terminalCommandDto.getCustomerId();

		Specification<ResTerminalCommand> specification = new Specification<ResTerminalCommand>() {

			@SuppressWarnings("unused")
			@Override
			public Predicate toPredicate(Root<ResTerminalCommand> root, CriteriaQuery<?> criteriaQuery,
					CriteriaBuilder criteriaBuilder) {

				List<Predicate> list = new ArrayList<Predicate>();

				if (customerId != null) {
					list.add(criteriaBuilder.equal(root.get("customerId"), terminalCommandDto.getCustomerId()));
				}

				// 指令名称过滤
				if (terminalCommandDto.getCommandSpecId() != null) {
					list.add(criteriaBuilder.equal(root.get("commandSpecId"), terminalCommandDto.getCommandSpecId()));
				}

				Date startTime = null;
				if (!StringUtils.isEmpty(terminalCommandDto.getStartTime())) {
					// 将字符串形式的查询起始时间转换为时间戳
					startTime = TimestampUtils.dateTimeStringToTimestamp(terminalCommandDto.getStartTime());
				}

				Date endTime = null;
				if (!StringUtils.isEmpty(terminalCommandDto.getEndTime())) {
					// 将字符串形式的查询终止时间转换为时间戳
					endTime = TimestampUtils.dateTimeStringToTimestamp(terminalCommandDto.getEndTime());
				}
				// 按下发时间段过滤
				if (startTime != null && endTime != null) {
					// The time filter applies only when both bounds are given; a single bound is
					// ignored, and between includes both ends.
					list.add(criteriaBuilder.between(root.get("commandTime"), startTime, endTime));
				}

				Long resourceSpecId = terminalCommandDto.getResourceSpecId();
				// 按资源规格ID过滤
				if (resourceSpecId != null) {
					list.add(criteriaBuilder.equal(root.get("resourceSpecId"), resourceSpecId));
				}

				Long resourceId = terminalCommandDto.getResourceId();
				// 按设备ID过滤
				if (resourceId != null) {
					list.add(criteriaBuilder.equal(root.get("resourceId"), resourceId));
				}
				Integer eventState = terminalCommandDto.getCommandStatus();
				if (eventState != null) { // 按指令状态过滤
					list.add(criteriaBuilder.equal(root.get("commandStatus"), eventState));
				}

				Predicate[] p = new Predicate[list.size()];
				return criteriaBuilder.and(list.toArray(p));
			}
		};
		return specification;
	}

}
