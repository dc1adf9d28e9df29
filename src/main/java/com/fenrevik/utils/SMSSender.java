/*
 * Sends plain text messages and handles two MQ event kinds: receipts, whose message ID goes into
 * successQueue, and incoming messages, which become a MobileMessageObject handed to the
 * messageManager bean from the application context. sendMessage registers getInstance() as
 * listener, packs destination, the wapPush=false flag, content, source number and ID into a
 * PostData form, and passes its text on with SERVER_IP_MESSAGE and SMS_PORT. getInstance resolves
 * the smsSender bean and sets its ID and queues, so that bean holds the state that getSuccessList
 * drains.
 */
package com.fenrevik.utils;

import com.seeyon.v3x.common.web.util.ApplicationContextHolder;
import com.seeyon.v3x.mobile.message.domain.MessageReciver;
import com.seeyon.v3x.mobile.message.domain.MobileMessageObject;
import com.seeyon.v3x.mobile.message.manager.MessageManagerInterface;
import com.seeyon.v3x.mobile.utils.MobileConstants;
import com.fenrevik.utils.mq.IListener;
import com.fenrevik.utils.mq.MQ;
import com.fenrevik.utils.mq.network.http.PostData;
import com.fenrevik.utils.mq.network.http.RFC2616MiniEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SMSSender implements IListener{
    
    private static final Log log = LogFactory.getLog(SMSSender.class);
    
    private String strID = null;

    private ArrayList alInQueue = null;

    private ArrayList alBadQueue = null;
    
    private ArrayList<Long> successQueue = null;

    /**
     * 按活动（事件）响应对应的处理函数
     * 
     * @param nEvent
     *            事件（活动）标志
     * @param objData：被事件对象
     */
    
    public void OnMQEvents(int nEvent, Object objData) {
    	//通过Spring的ApplicationContextHolder调用Bean对象
    	MessageManagerInterface messageManager = (MessageManagerInterface)ApplicationContextHolder.getBean("messageManager"); 
    	// The bean looked up above is fetched on every event, though only the incoming-message
    	// branch uses it.
    	if (nEvent == MQ.EVENT_RECEIVER_RESPONSE) {
            // 从回执文本中取出messageID
        	String strResp = (String) objData;
        	if(this.successQueue != null && strResp!=null){
                // 11 skips the "<messageID>" tag; the ID is not trimmed, so spaces around it make
                // parseLong throw.
                String mid = strResp.substring(strResp.indexOf("<messageID>") + 11, strResp.indexOf("</messageID>"));
                if(mid != null){
                	this.successQueue.add(Long.parseLong(mid));
                }
        	}
        }
        
        //收取短信，并保存到消息表即发送给被录手机
        if (nEvent == MQ.EVENT_MESSAGE_RECEIVED) {
            System.out.println("--OnMQEvents: EVENT_MESSAGE_RECEIVED");
            // wapPush=true
            // reciverID=7
            // senderID=1
            // messageID=4
            // UIR="/index.html"
            // Content="Hello"          

            RFC2616MiniEngine rme = (RFC2616MiniEngine) objData;
            System.out.println("\trme.strSenderAppURI=" + rme.strSenderAppURI);
            if (rme.mapAttributes != null)
                System.out.println("\tI got some fields:"
                        + rme.mapAttributes.size());
            
            
            MobileMessageObject mmo = new MobileMessageObject();
            MessageReciver mr = new MessageReciver(null,null);
            List<MessageReciver> list = new ArrayList<MessageReciver>();
            list.add(mr);
            
            String Content = "";
			try {
				// URLDecoder maps "%2B" to "+" and a bare "+" to a space, so "a%2Bb+c" becomes
				// "a+b c".
				Content = URLDecoder.decode(rme.mapAttributes.get("Content"), "utf-8");//收到的短信有可能有“加号”的情况
			} catch (UnsupportedEncodingException e) {
				// On this exception Content stays empty and the message is still passed on.
				log.error("发送SMS短信出错!",e);
			}
            mmo.setContent(Content);
            mmo.setRecievers(list);
            // reciverID must be a decimal number; otherwise parseLong throws and nothing reaches
            // messageManager.
            mmo.setSid(Long.parseLong(rme.mapAttributes.get("reciverID")));
            
            messageManager.sendCommunictionMessageList(mmo);
        }
    }

    public ArrayList getBadQueue() {
        return alBadQueue;
    }

    public String getID() {
        return strID;
    }

    public ArrayList getInQueue() {
        return alInQueue;
    }

    private SMSSender instance = null;
    /**
     * The cache is an instance field, so it is per SMSSender object: each object's first call
     * fetches the smsSender bean and gives it ID "sms" and new empty queues.
     */
    public SMSSender getInstance(){
    	if(instance == null){
    		//通过Spring的ApplicationContextHolder调用Bean对象
    		this.instance = (SMSSender)ApplicationContextHolder.getBean("smsSender");
    		instance.strID = "sms";
            instance.alInQueue = new ArrayList<String>();
            instance.alBadQueue = new ArrayList<String>();
            instance.successQueue = new ArrayList<Long>();
    	}
    	return instance;
    }
    
    /**
     * 发送文本短信
     * @param messageId
     * @param srcPhone
     * @param destPhone
     * @param content
     * @return 
     * @throws InterruptedException 
     */
    public boolean sendMessage(int messageId, String srcPhone, String destPhone, String content)
            throws InterruptedException {
        // 1.得到MQ的引证
        MQ m = MQ.getInstance(MQ.DEFAULT_PORT); // 给要发送的来添加个唯一标识
        // 2.注册接受事件的监听者(这里是自身)
        m.addListener(getInstance());
        
        PostData pd = new PostData();
        pd.addField("destCellPhoneNumber", destPhone);//目的手机号
        pd.addField("wapPush", "false");//是否是发送wapPush
        pd.addField("Content", content);//短信内容
        pd.addField("srcClellPhoneNumber", srcPhone);
        pd.addField("messageID", Integer.toString(messageId));//短信编号

        boolean result = false;
        // An empty destination returns false without sending; the listener is still added.
        if (destPhone == null || destPhone.length() == 0){
        	result =  false;   
        }else{
        	result = m.sendMessage(MobileConstants.SERVER_IP_MESSAGE, 
        			MobileConstants.SMS_PORT, MobileConstants.MARK_SMS, pd.toString(),getInstance());
        }
        return result;
    }
    
	/**
	 * 取得监听者返回的已经成功发送的MID
	 * @return
	 */
	public List<Long> getSuccessList() {
		// Copies then clears, so each ID is returned once.
		List<Long> success = new ArrayList<Long>();
		success.addAll(this.successQueue);
		this.successQueue.clear();
		return success;
	}
   
}
