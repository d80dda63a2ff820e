/*
 * Issues a command to a device and records it. saveTerminalCommand stamps the command, loads the
 * target terminal, and checks the caller's customer permission and the device's management and
 * online state. It then resolves the message spec and allocates a command id from a Redis
 * sequence. For one data exchange protocol it encodes the payload as hex or as a binary layout
 * described by metadata. Modbus devices are sent the command synchronously, with a
 * ResTerminalCommand log saved and Redis download counters bumped, while other devices are handed
 * to TerminalCommandProcessService. The query method maps ResTerminalCommand records back to
 * TerminalCommand objects, and verifyProductAndResouceId checks that a resource id belongs to a
 * spec.
 */
package com.ai.bss.terminal.command.service.impl;

import com.ai.abc.apimapping.model.binary.BinarySegment;
import com.ai.abc.apimapping.model.binary.BinarySpec;
import com.ai.abc.apimapping.service.JsonToBinaryConvert;
import com.ai.abc.exception.BaseException;
import com.ai.abc.metadata.service.IAiMetaDataService;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.HbasePageInfo;
import com.ai.bss.infrastructure.util.HexStringUtil;
import com.ai.bss.infrastructure.util.RedisSeqUtils;
import com.ai.bss.infrastructure.util.RedisWsUtils;
import com.ai.bss.resource.spec.constant.ResourceConsts;
import com.ai.bss.resource.spec.model.MessageParsing;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.service.MessageParsingService;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.terminal.command.dto.TerminalCommandDto;
import com.ai.bss.terminal.command.dto.TerminalCommandMsgDto;
import com.ai.bss.terminal.command.model.ResTerminalCommand;
import com.ai.bss.terminal.command.model.TerminalCommand;
import com.ai.bss.terminal.command.service.ResTerminalCommandService;
import com.ai.bss.terminal.command.service.TerminalCommandProcessService;
import com.ai.bss.terminal.command.service.TerminalCommandService;
import com.ai.bss.terminal.constant.TerminalConsts;
import com.ai.bss.terminal.event.service.TerminalEventService;
import com.ai.bss.terminal.message.spec.model.TerminalMessageSpec;
import com.ai.bss.terminal.message.spec.service.TerminalMessageSpecService;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.service.OpCustomerListService;
import com.ai.bss.terminal.service.TerminalService;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalCommandServiceImpl implements TerminalCommandService {
    private static final Logger log = LoggerFactory.getLogger(TerminalCommandServiceImpl.class);

    @Autowired
    TerminalService terminalService;
    @Autowired
    OpCustomerListService opCustomerListService;
    @Autowired
    TerminalMessageSpecService terminalMessageSpecService;
    @Autowired
    ResourceSpecService resourceSpecService;
    @Autowired
    TerminalCommandProcessService terminalCommandProcessService;
    @Autowired
    TerminalEventService terminalEventService;
    @Autowired
    JsonToBinaryConvert jsonToBinaryConvert;
    @Autowired
    MessageParsingService messageParsingService;
    @Autowired
    IAiMetaDataService aiMetaDataService;
    @Autowired
    ResTerminalCommandService resTerminalCommandService;

    @Override
    public String saveTerminalCommand(TerminalCommand terminalCommand) {
        // One timestamp feeds createDate, eventTime and its formatted text, so all three always
        // agree.
        Timestamp eventTime = new Timestamp(System.currentTimeMillis());
        terminalCommand.setCreateDate( eventTime );
        terminalCommand.setEventTime(eventTime);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        terminalCommand.setEventTimeStr(sdf.format(eventTime));
        // State "3" with a success display is the default; within this method only the Modbus path
        // below can switch it to "4" with a failure display.
        terminalCommand.setEventState("3");
        terminalCommand.setEventStateDisplay("成功");




        // Lookup by the caller-supplied resource id; the loaded terminal, not the request, later
        // supplies the customer, resource and spec fields stored on the command.
        Terminal terminal = terminalService.findTerminalSimpleByResoureId(terminalCommand.getResourceId());
        if (terminal == null) {
            throw new BaseException("设备为空！");
        }
        // The permission check runs first, so a caller without rights gets a permission error even
        // for a disabled or offline device; either a disabled management state or an offline
        // resource state is rejected with code 23001.
        if (!opCustomerListService.customerHasPermissions(terminal.getCustomerId())) {
            throw new BaseException(ExceptionMsgConsts.paramNotPermissions("设备"));
        }else if(TerminalConsts.RESOURCE_STATUS_DISABLE.equals(terminal.getMgmtState()) || TerminalConsts.RESOURCE_STATUS_OFFLINE.equals(terminal.getResourceState())){
            throw new BaseException("23001", "设备不在线");
        }
        String detailInfo = terminalCommand.getDetailInfo();
        ResourceSpec resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecId(terminal.getSpecId());


        TerminalMessageSpec terminalMessageSpec = null;
        // commandSpecId wins when both it and a topic are given; a topic is only looked up within
        // the terminal's own spec, so a topic from another spec ends in the error below.
        if (terminalCommand.getCommandSpecId() != null) {
            terminalMessageSpec = terminalMessageSpecService.findTerminalMessageSpecById(terminalCommand.getCommandSpecId());
        } else if (!StringUtils.isEmpty(terminalCommand.getTopic())) {
            terminalMessageSpec = terminalMessageSpecService.findByMessageTopicAndResoureSpecId(terminalCommand.getTopic(), terminal.getSpecId());
        }
        if (terminalMessageSpec == null) {
            throw new BaseException("messageTopic或commandSpecId不正确！");
        }

        try{
            // Any failure of the Redis sequence becomes one generic error; the numeric id is kept
            // as a string here and parsed back to long for the log record.
            terminalCommand.setTerminalCommandId(String.valueOf(RedisSeqUtils.getRedisTerminalCommandIdSeq()));
        }catch (Exception e){
            throw new BaseException("指令ID生成失败！");
        }

        String detailInfoHEX ="";
        String serialNumber = terminalCommand.getTerminalCommandId();
        // Appending "" lets the protocol value compare as text whatever its type, and a null
        // protocol becomes "null", which does not match.
        if("701002002".equals(resourceSpec.getDataExchangeProtocol()+"")){
            MessageParsing messageParsing = new MessageParsing();
            messageParsing.setMessageSpecId(terminalMessageSpec.getSpecId());
            messageParsing = messageParsingService.findMessageParsing(messageParsing);
            // Only in this branch is the serial number set, as the hex form of the command id.
            terminalCommand.setSerialNumber(HexStringUtil.encodeHex(serialNumber));
            if(messageParsing != null){
                try {
                    JSONObject detailInfoJson = JSONObject.parseObject(detailInfo);
                    BinarySpec binarySpec = (BinarySpec)aiMetaDataService.getMetaDataObject(messageParsing.getMessageParsingCode());
                    List<BinarySegment> binarySegmentList = binarySpec.getSegments();
                    // Builds one entry per segment of the binary spec, keyed by field name and
                    // holding name, description and the value from the request JSON; e.g. detail
                    // {"temp":25} with a segment temp gives
                    // {"temp":{"name":"temp","description":...,"value":25}}, and a field absent
                    // from the request gets a null value.
                    Map metaJson = new HashMap();
                    for(BinarySegment binarySegment : binarySegmentList){
                        Map jsonMap = new HashMap();
                        jsonMap.put("name",binarySegment.getFieldName());
                        jsonMap.put("description",binarySegment.getDescription());
                        jsonMap.put("value",detailInfoJson.get(binarySegment.getFieldName()));
                        metaJson.put(binarySegment.getFieldName(),jsonMap);
                    }

                    detailInfoHEX = jsonToBinaryConvert.toBinary(messageParsing.getMessageParsingCode(), JSONObject.toJSONString(metaJson));
                }catch (Exception e) {
                    throw new BaseException("指令解析异常");
                }
            }else{
                // With no parsing rule for the message spec, the raw detail text is hex-encoded as
                // it is.
                detailInfoHEX = HexStringUtil.encodeHex(detailInfo);
            }
            // From here on detailInfo holds the encoded form, which is what is sent, logged and
            // returned.
            terminalCommand.setDetailInfo(detailInfoHEX);
        }

        // Spec id, name and topic are overwritten from the resolved spec, so a request that named
        // the spec only by topic still stores its id.
        terminalCommand.setCommandSpecId(terminalMessageSpec.getSpecId());
        terminalCommand.setCommandSpecName(terminalMessageSpec.getSpecName());
        terminalCommand.setTopic(terminalMessageSpec.getMessageTopic());

        terminalCommand.setCustomerId(terminal.getCustomerId());
        terminalCommand.setResourceId(terminal.getResourceId());
        terminalCommand.setResourceSpecId(terminal.getSpecId());
        terminalCommand.setResourceName(terminal.getResourceName());




   //    若是modbus协议
       if( resourceSpec.getPhysicalProtocol().toString().equals(ResourceConsts.PHYSICAL_PROTOCOL_MODBUS+""))
       {

           // Modbus devices take a synchronous path: the command goes to the terminal's IP and
           // port, and the method returns from inside this block.
           terminalCommand.setModbus(true);
           String returnMsg = null;
           TerminalCommandMsgDto terminalCommandMsgDto = new TerminalCommandMsgDto();
           terminalCommandMsgDto.setTopic(terminalCommand.getTopic());
           terminalCommandMsgDto.setMsg(terminalCommand.getDetailInfo());
           terminalCommandMsgDto.setIp(terminal.getIp());
           terminalCommandMsgDto.setPort(terminal.getPort());
           terminalCommandMsgDto.setClient_id(terminal.getResourceId()+"");
           try {
                 returnMsg = terminalCommandProcessService.sendCommandToDevice(terminalCommandMsgDto,terminalCommand.isModbus());
           }catch (BaseException e){
               // The rethrown exception carries only the message of the original one.
               throw new BaseException(e.getMessage());
           }
           // A non-null reply is treated as the device's error text and marks the command failed;
           // null means success, so this path returns null on success.
           if(null != returnMsg)
           {

               terminalCommand.setEventState("4");
               terminalCommand.setEventStateDisplay("失败");
               terminalCommand.setDescription(returnMsg);
           }
           //新增log

           ResTerminalCommand resTerminalCommand = new ResTerminalCommand();

           // The id came from the numeric Redis sequence, so parseLong succeeds here.
           resTerminalCommand.setTerminalCommandId(Long.parseLong(terminalCommand.getTerminalCommandId()));
           resTerminalCommand.setCommandSpecId(terminalCommand.getCommandSpecId());
           resTerminalCommand.setCommandSpecName(terminalCommand.getCommandSpecName());
           resTerminalCommand.setCommandTime(terminalCommand.getEventTime());
           resTerminalCommand.setCommandTimeStr(terminalCommand.getEventTimeStr());
           resTerminalCommand.setCustomerId(terminalCommand.getCustomerId());
           resTerminalCommand.setCustomerName(terminalCommand.getCustomerName());
           resTerminalCommand.setCommandStatus(terminalCommand.getEventState());
           resTerminalCommand.setCommandStatusDisplay(terminalCommand.getEventStateDisplay());
           StringBuilder info =  new StringBuilder();
           String input = terminalCommand.getDetailInfo();
           // Input is embedded raw when it is already valid JSON and quoted otherwise; output is
           // the quoted text of returnMsg, so success stores "null". Example: input abc on success
           // gives { "input":"abc", "output":"null"}.
           info.append("{ \"input\":").append(JSONObject.isValid(input) ? input : JSONObject.toJSONString(input)).append(",\r\n\"output\":").append(JSONObject.toJSONString(String.valueOf(returnMsg))).append("}");
           resTerminalCommand.setDetailInfo(info.toString());
           resTerminalCommand.setTopic(terminalCommand.getTopic());
           //这个地方需要从指令中获取内容，代表指令下发的资源
           resTerminalCommand.setResourceId(terminalCommand.getResourceId());
           resTerminalCommand.setResourceName(terminalCommand.getResourceName());
           resTerminalCommand.setResourceSpecId(terminalCommand.getResourceSpecId());
           resTerminalCommand.setResourceSpecName(terminalCommand.getResourceSpecName());
           resTerminalCommandService.saveResTerminalCommand(resTerminalCommand);
           // Counters are updated only after the log record has been saved.
           updateWebsocketMsg(resTerminalCommand);

           return returnMsg;
       }


        // Non-Modbus commands are handed on carrying the state set at the top of the method.
        terminalCommandProcessService.processTerminalCommand(terminalCommand);


        log.info("完成主线程");

        // Returns the payload as sent, which for the protocol handled above is its hex or binary
        // encoding.
        return terminalCommand.getDetailInfo();
    }


    /**
     * 更新Redis中的数据下发量统计
     */

    private void  updateWebsocketMsg(ResTerminalCommand resTerminalCommand)
    {

         // Four counters are incremented, two keyed by the resource spec id and two by the
         // resource id; any Redis error is printed and dropped, so counting never changes the
         // command's outcome.
         try {
            // 产品累计数据下发量
            RedisWsUtils.increase("productTotalDownKey"+ resTerminalCommand.getResourceSpecId());
            // 产品今日数据下发量
            RedisWsUtils.increase("productTodayDownKey"+ resTerminalCommand.getResourceSpecId());
            // 终端累计数据下发量
            RedisWsUtils.increase("terminalTotalDownKey"+ resTerminalCommand.getResourceId());
            // 终端今日数据下发量
            RedisWsUtils.increase("terminalTodayDownKey"+ resTerminalCommand.getResourceId());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<TerminalCommand> findTerminalCommandByStartTimeAndEndTimeForPage(Long customerId, Long commandSpecId,Long resourceSpecId, Long resourceId, Timestamp startTime, Timestamp endTime, HbasePageInfo page, String sortBy) {
        // Two probe commands carry the lower and upper bounds; only the start probe's fields,
        // including customerId, are copied into the query DTO, and the end probe contributes just
        // its event time.
        TerminalCommand terminalCommandSt = new TerminalCommand();
        TerminalCommand terminalCommandEt = new TerminalCommand();
        terminalCommandSt.setCustomerId(customerId);
        if (commandSpecId != null) {
            terminalCommandSt.setCommandSpecId(commandSpecId);
            terminalCommandEt.setCommandSpecId(commandSpecId);
        }
        if (resourceSpecId != null) {
            terminalCommandSt.setResourceSpecId(resourceSpecId);
            terminalCommandEt.setResourceSpecId(resourceSpecId);
        }
        if (resourceId != null) {
            terminalCommandSt.setResourceId(resourceId);
            terminalCommandEt.setResourceId(resourceId);
        }
        terminalCommandSt.setEventTime(startTime);
        terminalCommandEt.setEventTime(endTime);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TerminalCommandDto terminalCommandDto = new TerminalCommandDto();
        BeanUtils.copyProperties(terminalCommandSt, terminalCommandDto);
        // Bounds are passed as formatted text, or null when no bound was given.
        terminalCommandDto.setStartTime(terminalCommandSt.getEventTime() == null ? null : sdf.format(terminalCommandSt.getEventTime()));
        terminalCommandDto.setEndTime(terminalCommandEt.getEventTime() == null ? null : sdf.format(terminalCommandEt.getEventTime()));
        List<TerminalCommand> terminalCommands = new ArrayList<TerminalCommand>();
        for (ResTerminalCommand resTerminalCommand : resTerminalCommandService.findTerminalCommandByStartTimeAndEndTime(terminalCommandDto, page)) {
            TerminalCommand terminalCommand = new TerminalCommand();
            BeanUtils.copyProperties(resTerminalCommand, terminalCommand);
            // The record id is a Long and the command id a String, so the id is set here after the
            // bean copy.
            terminalCommand.setTerminalCommandId(String.valueOf(resTerminalCommand.getTerminalCommandId()));
            terminalCommands.add(terminalCommand);
        }
        return terminalCommands;
    }
    @Override
    public boolean verifyProductAndResouceId(TerminalCommandDto terminalCommandDto){
        // Returns false only when both ids are given and no terminal has that resource id under
        // that spec; a null DTO or a missing id passes.
        if(terminalCommandDto == null){
            return true;
        }
        if(terminalCommandDto.getResourceId() != null && terminalCommandDto.getResourceSpecId() != null){
            Terminal terminal = terminalService.findByResourceIdAndSpecId(terminalCommandDto.getResourceId(), terminalCommandDto.getResourceSpecId());
            if(terminal == null){
                return false;
            }
            return true;
        }
        return true;
    }


}
