/*
 * Performs a read, write or execute on a device resource through a remote LwM2M client service and
 * records the outcome. The request's endpoint is used as the IMEI to find the terminal. Its
 * relative URL is joined under the configured client URL with a TLV format suffix, and the
 * operation type picks a GET, PUT or POST. A JSON reply's success flag and content decide the
 * stored action state and the returned DTO; the record is saved even when the device reports
 * failure, and only then is the failure thrown. The lookup method returns the newest saved record
 * matching an example.
 */
package com.ai.bss.terminal.command.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.util.HttpServiceUtil;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.terminal.command.model.TerminalResourceOperation;
import com.ai.bss.terminal.command.repository.TerminalResourceOperationRepository;
import com.ai.bss.terminal.command.service.TerminalResourceOperationService;
import com.ai.bss.terminal.dto.ResourceOperationResultDto;
import com.ai.bss.terminal.dto.TerminalResourceOperationParameterDto;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.service.TerminalService;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class TerminalResourceOperationServiceImpl implements TerminalResourceOperationService {
	private static final Logger log = LoggerFactory.getLogger(TerminalResourceOperationServiceImpl.class);


	@Autowired
	TerminalResourceOperationRepository terminalResourceOperationRepository;
	@Autowired
	TerminalService terminalService;
	@Autowired
	ResourceSpecService resourceSpecService;
	/**
	 * The IMEI path is appended directly to this value, with no separator added.
	 */
	@Value("${lwm2m.client.url}")
	private String lwm2mClientUrl;
	private String lwm2mClientUrlFormat="?format=TLV";

	/**
	 * Types are matched exactly and case-sensitively; any other type sends no request, leaves the
	 * reply empty and is recorded as failed without an error.
	 */
	private String OPERATION_TYPE_E="E";
	private String OPERATION_TYPE_W="W";
	private String OPERATION_TYPE_R="R";


	@Override
	public ResourceOperationResultDto operationTerminalResource(TerminalResourceOperationParameterDto terminalResourceOperationParameterDto) {
		log.warn("设备  操作 terminalResourceOperationParameterDto :  "+ JSONObject.toJSONString(terminalResourceOperationParameterDto));

		if(terminalResourceOperationParameterDto==null ||
				StringUtils.isEmpty(terminalResourceOperationParameterDto.getUrl()) ||
				StringUtils.isEmpty(terminalResourceOperationParameterDto.getOperationType()) ||
				StringUtils.isEmpty(terminalResourceOperationParameterDto.getEndpoint())){
			throw new BaseException("10013","参数不得为空!");
		}


		TerminalResourceOperation terminalResourceOperation = new TerminalResourceOperation();

		String imei = terminalResourceOperationParameterDto.getEndpoint();
		Terminal terminal = terminalService.findTerminalByImei(imei);
		// The operation time is taken before the terminal check, so it marks when the request
		// arrived, not when the device answered.
		Timestamp operationTime = new Timestamp( System.currentTimeMillis());
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		terminalResourceOperation.setOperationTime( operationTime );
		terminalResourceOperation.setOperationTimeStr(sdf.format(operationTime));

		if (terminal == null) {
			throw new BaseException("10013", ExceptionMsgConsts.paramNotExist("设备"));
		}
		log.warn("设备  操作 terminal :  "+ JSONObject.toJSONString(terminal));
		ResourceSpec resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecId(terminal.getSpecId());
		log.warn("设备  操作 resourceSpec :  "+ JSONObject.toJSONString(resourceSpec));

		String url = terminalResourceOperationParameterDto.getUrl();
		String returnMsg = "";
		ResourceOperationResultDto resourceOperationResultDto = new ResourceOperationResultDto();
		terminalResourceOperation.setUrl(terminalResourceOperationParameterDto.getUrl());

		 ResourceOperationResultDto operationValue = null;
		boolean resultState = true;


		try {
			// Both forms give the same path: for IMEI 123 and url "/3/0/1" or "3/0/1" the result
			// is "123/3/0/1?format=TLV".
			if (url.indexOf("/") == 0) {
				url = imei  + url + this.lwm2mClientUrlFormat;
			} else {
				url = imei + "/" + url + this.lwm2mClientUrlFormat;
			}
			if(terminalResourceOperationParameterDto.getOperationType().equals(OPERATION_TYPE_R)){
				log.warn("设备 Read 操作 :  "+ this.lwm2mClientUrl + url );
				returnMsg = HttpServiceUtil.sendGet(this.lwm2mClientUrl + url,null);
			}
			if(terminalResourceOperationParameterDto.getOperationType().equals(OPERATION_TYPE_W)){
				operationValue = terminalResourceOperationParameterDto.getOperationValue();
				log.warn("设备 Writer 操作 :operationValue=  "+ operationValue );
				// A write needs both a resource id and a value.
				if(operationValue == null || operationValue.getId() == null || operationValue.getValue() == null){
					throw new BaseException("10013","参数不得为空!");
				}
				// The request id is placed on the result in advance; a successful reply with
				// content replaces the whole DTO below.
				resourceOperationResultDto.setId(operationValue.getId());
				Map parmMap = new HashMap();
				parmMap.put("id",operationValue.getId());
				try{
					// The value is sent as a number, e.g. "12.5" becomes 12.5; text such as "on"
					// raises error 10012.
					double value = Double.parseDouble(operationValue.getValue());
					parmMap.put("value",value);
				}catch (Exception e) {
					throw new BaseException("10012","操作值必须为数字");
				}


				log.warn("设备 Writer 操作 :  "+ this.lwm2mClientUrl + url );
				returnMsg = HttpServiceUtil.sendPut(this.lwm2mClientUrl + url,parmMap,null);
			}
			if(terminalResourceOperationParameterDto.getOperationType().equals(OPERATION_TYPE_E)){
				log.warn("设备 Exec 操作 :  "+ this.lwm2mClientUrl + url );
				returnMsg = HttpServiceUtil.sendPost(this.lwm2mClientUrl + url,null,null);
			}


			log.warn("设备 操作 结果 :  "+ returnMsg );

			//调用endpoint，成功则更新事件记录与操作字段
			terminalResourceOperation.setActionState("0");
			terminalResourceOperation.setActionResultDisplay("失败");
			if(!StringUtils.isEmpty(returnMsg))
			{
				Timestamp actionTime = new Timestamp( System.currentTimeMillis());
				JSONObject js = JSONObject.parseObject(returnMsg);
				// A reply without a success field counts as success.
				if(js.get("success") != null){
					resultState = (Boolean)js.get("success");
				}

				if(!resultState)
				{
					terminalResourceOperation.setActionState("0");
					terminalResourceOperation.setActionResultDisplay("失败");
				}
				else
				{
					terminalResourceOperation.setActionState("1");
					terminalResourceOperation.setActionResultDisplay("成功");
					if(js.get("content") != null){
						resourceOperationResultDto = JSONObject.parseObject(js.get("content").toString(),ResourceOperationResultDto.class);
						// On success with content, the display text becomes the returned value,
						// e.g. 25 becomes "25".
						terminalResourceOperation.setActionResultDisplay(resourceOperationResultDto.getValue()+"");
					}
				}


				// Action time is set only when a reply was received.
				terminalResourceOperation.setActionTime(actionTime);
				terminalResourceOperation.setActionTimeStr(sdf.format(actionTime));
			}
			resourceOperationResultDto.setOperationTime(new Date());


		}
		catch (Exception e){
			// Any error in this block, including the 10012 and 10013 checks above, reaches the
			// caller as code 23001 with the original message appended; no record is saved then.
			throw new BaseException("23001", "操作资源失败："+ e.getMessage());
		}
			// A failure while filling or saving the record is only logged, so the operation result
			// is still returned or its failure still thrown.
			try{
				terminalResourceOperation.setImei(imei);
				terminalResourceOperation.setSpecId(resourceSpec.getSpecId());
				terminalResourceOperation.setSpecName(resourceSpec.getSpecName());
				terminalResourceOperation.setDeviceId(terminal.getResourceId());
				terminalResourceOperation.setImei(terminal.getImei());
				terminalResourceOperation.setObjectId( terminalResourceOperationParameterDto.getObjectId() );
				terminalResourceOperation.setObjectName( terminalResourceOperationParameterDto.getObjectName() );
				terminalResourceOperation.setResourceName( terminalResourceOperationParameterDto.getResourceName() );
				terminalResourceOperation.setResourceId( terminalResourceOperationParameterDto.getResourceId() );
				terminalResourceOperation.setInstanceId( terminalResourceOperationParameterDto.getInstanceId() );
				terminalResourceOperation.setInstanceName( terminalResourceOperationParameterDto.getInstanceName() );
				terminalResourceOperation.setAction( terminalResourceOperationParameterDto.getOperationType() );
				if(operationValue != null){
					terminalResourceOperation.setActionValue( operationValue.getValue()+"" );
				}
				if(resourceOperationResultDto != null){
					// The result DTO is stored as JSON, including the operation time set above.
					terminalResourceOperation.setActionResult( JSONObject.toJSONString(resourceOperationResultDto) );
				}
				terminalResourceOperationRepository.saveTerminalResourceOperation(terminalResourceOperation);
			}
			catch (Exception e){
				log.error("保存操作记录失败！");
			}
		// 设备返回失败：先保存操作记录再报错
		if(!resultState){
			throw new BaseException("23001", "操作资源失败：操作资源失败");
		}

		return resourceOperationResultDto;
	}

	//左边补零
	private String subStr(String str ,int length){
		// Pads with twenty zeros and keeps the last length characters, e.g. subStr("42", 5) gives
		// "00042".
		StringBuffer stringBuffer = new StringBuffer("00000000000000000000");
		stringBuffer.append(str);
		return  stringBuffer.toString().substring(stringBuffer.length()-length,stringBuffer.length());
	}

	@Override
	public TerminalResourceOperation findTerminalResourceOperation(TerminalResourceOperation terminalResourceOperation) {
		// Matches on the example's non-null fields and fetches a single record sorted by
		// operationTime descending, i.e. the newest match, or null when there is none.
		List<TerminalResourceOperation> newest = terminalResourceOperationRepository.findAll(
				Example.of(terminalResourceOperation), PageRequest.of(0, 1, Sort.Direction.DESC, "operationTime")).getContent();
		return newest.isEmpty() ? null : newest.get(0);
	}


}
