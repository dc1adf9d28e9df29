/*
 * Sends a WAP push request through MQ.sendMessage and keeps the message IDs that come back in
 * receipts. Callers get the single instance from getInstance, which fills the ID and queues.
 * sendMessage registers that instance as listener, packs destination, flags, ID, optional URL and
 * shortened content into a PostData form and passes its text on. OnMQEvents then adds each
 * receipt's ID to successQueue, and getSuccessList hands out the collected IDs and empties the
 * list.
 */
package com.fenrevik.utils;

import com.seeyon.v3x.mobile.utils.MobileConstants;
import com.fenrevik.utils.mq.IListener;
import com.fenrevik.utils.mq.MQ;
import com.fenrevik.utils.mq.network.http.PostData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageSender implements IListener {

	  private static final Log log = LogFactory.getLog(MessageSender.class);
    
    private String strID = null;

    private ArrayList alInQueue = null;

    private ArrayList alBadQueue = null;
    private ArrayList<Long> successQueue = null;

    public String getID() {
        return strID;
    }

    public ArrayList getInQueue() {
        return alInQueue;
    }

    public ArrayList getBadQueue() {
        return alBadQueue;
    }

    /**
     * 按活动（事件）响应对应的任务主函数
     * 
     * @param nEvent
     *            事件（活动）标志
     * @param objData：被事件对象
     */
    public void OnMQEvents(int nEvent, Object objData) {
        if (nEvent == MQ.EVENT_RECEIVER_RESPONSE) {
            // 从回执文本中取出messageID
            String mid = ((String)objData).substring(((String)objData).indexOf("<messageID>") + 11, ((String)objData).indexOf("</messageID>"));
            if (this.successQueue != null) {
            	this.successQueue.add(Long.parseLong(mid.trim()));
            }
        }
    }

    private MessageSender(){
    	
    }
    
    private static MessageSender instance = null;
    /**
     * Synchronized so concurrent first calls build one instance, and its fields are set before any
     * caller sees it.
     */
    public static synchronized MessageSender getInstance(){
    	if(instance == null){
    		instance = new MessageSender();
    		instance.strID = "wappush";
            instance.alInQueue = new ArrayList<String>();
            instance.alBadQueue = new ArrayList<String>();
            instance.successQueue = new ArrayList<Long>();
    	}
    	return instance;
    }

    /**
     * 消息发送
     * 
     * @param messageId 消息ID 
     * @param srcPhone 源手机号
     * @param destPhone 目的手机号
     * @param content 内容
     * @param wappushURL 访问路径
     * @return
     */
    public boolean sendMessage(int messageId, String srcPhone, String destPhone, String content, String wappushURL){
			MQ mq = MQ.getInstance(MobileConstants.SMS_PORT);
	        mq.addListener(getInstance());
	        
	        String strMessage = null;
	        int urlLength = MobileConstants.URL.length();
	        if(content == null || content.length()==0){
	        	strMessage = null;
	        }else{
	        	// Room left for text is CAT minus the URL length minus 23. Longer content is cut
	        	// and "..." is added: with room 10, 12 characters become the first 10 plus "..."
	        	// (13 in all), while exactly 10 are kept. Room below zero makes substring throw.
	        	int number = MobileConstants.CAT - urlLength;
	            number -= 23;
	            if (content.length() >= number &&content.length() != number) {// 如果信息内容长度大于可发送的长度
	                strMessage = content.substring(0, number) + "...";
	            }else {
	            	strMessage = content;
	            }
	        }
	
	        PostData pd = new PostData();
	        pd.addField("destCellPhoneNumber", destPhone);// 目的手机号
	        pd.addField("wapPush", "true");
	        pd.addField("messageID", Integer.toString(messageId));
	        if(wappushURL != null){
	        	pd.addField("url", wappushURL);
	        }
	        pd.addField("Content", strMessage);
	
	        boolean result = false;
	        // An empty destination returns false without sending, though the listener was already
	        // added above.
	        if (destPhone == null || destPhone.length() == 0){
	        	result =  false;   
	        }else{
	        	 result = mq.sendMessage(MobileConstants.SERVER_IP_WAPPUSH, MobileConstants.WAPPUSH_PORT, 
		        		 MobileConstants.MARK_WAPPUSH, pd.toString(),instance);  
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
