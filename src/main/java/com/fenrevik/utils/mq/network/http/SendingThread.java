/*
 * Daemon thread that drains MQ's outbound queue. It polls every 100 ms while the queue is empty;
 * otherwise it POSTs the head message and raises listener events around each attempt. A message is
 * removed only after a successful send. Other errors are counted toward MQ's retry limit, and a
 * ConnectionException is not counted at all, so the same head is tried again.
 */
package com.fenrevik.utils.mq.network.http;

import com.sun.mail.iap.ConnectionException;
import com.fenrevik.network.HTTPClient;
import com.fenrevik.utils.mq.MQ;
import com.fenrevik.utils.mq.StringMessage;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendingThread extends Thread
{
	private static final Log log =
		LogFactory.getLog(SendingThread.class);

	
	protected volatile boolean toStop;
	protected MQ mq;
	
	public SendingThread(MQ mq)
	throws IOException
	{
		this.mq = mq;
		// A daemon thread does not keep the JVM running once the other threads have finished.
		setDaemon(true);
	}
	
	public void quit()
	{
		toStop = true;
		try {
			join();
		}
		catch (InterruptedException e) {
			System.out.println("SendingThread join() failed");
		}
	}

	public void run() {

		toStop = false;
		while (!toStop) {
			try {
				
				if (!mq.hasNewMessageToSend())
				{
					sleep(100);
					continue;
				}
				
				while (mq.hasNewMessageToSend())
				{
					// Only peeks, so the message stays at the head while it is being sent. The
					// cast requires every queued message to be a StringMessage.
					StringMessage m = (StringMessage)mq.getNewMessageToSend(); 

					if (m.getListener() != null)
						m.getListener().OnMQEvents(MQ.EVENT_BEFORE_SEND, m); 
				
					String strResp = null;
					
					try
					{
					strResp = HTTPClient.send("POST", m.getStrDestIP(), m.getNDestPort(), 
										m.getStrURI(),
										m.getListener() != null ? "Sender-ApplicationID: " + m.getListener().getID() + "\n" : "",
										m.getStrContent(), m.getStrSendIp(), m.getNSendPort());

					// Reached only when send returned without throwing.
					mq.clearFirstMessageToSend(); 
					if (m.getListener() != null)
						m.getListener().OnMQEvents(MQ.EVENT_SEND_SUCCESS, m); 
					}
					catch (ConnectionException ce)
					{
						// Neither clears nor counts the failure, so this message is retried on the
						// next pass.
						log.error("移动的发送消息进程错误!!!", ce);
					}
					catch (Exception e)
					{
						log.error("移动的发送消息进程错误!!!", e);
						mq.firstMessageSendFailed();
						if (m.getListener() != null)
							m.getListener().OnMQEvents(MQ.EVENT_SEND_FAILED, m); 
					}
					// Runs after success and after failure alike; strResp is null when the send
					// threw.
					if (m.getListener() != null)
						m.getListener().OnMQEvents(MQ.EVENT_RECEIVER_RESPONSE, strResp);
				}
	
			} catch (Exception oops) {
				log.error("移动的发送消息进程错误!!!", oops);
			}
		}
	}
}
