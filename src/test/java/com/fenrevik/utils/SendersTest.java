package com.fenrevik.utils;

import static org.junit.Assert.*;

import com.fenrevik.network.HTTPClient;
import com.fenrevik.utils.mq.IMessage;
import com.fenrevik.utils.mq.IListener;
import com.fenrevik.utils.mq.MQ;
import com.seeyon.v3x.mobile.message.domain.MobileMessageObject;
import com.seeyon.v3x.mobile.message.manager.ShowingMessageManager;
import com.seeyon.v3x.mobile.utils.MobileConstants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** The senders as the example joins them: the host's context with the gateway stand-in. */
public class SendersTest
{
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void loadHostContext()
	{
		context = new ClassPathXmlApplicationContext("hostContext.xml");
	}

	@AfterClass
	public static void closeHostContext()
	{
		context.close();
	}

	/**
	 * Polls every 100 ms for at most 100 rounds, about ten seconds, and returns as soon as
	 * anything arrives. On timeout it returns an empty list, so the callers' get(0) throws instead
	 * of comparing.
	 */
	private static List<Long> awaitSuccess(Supplier<List<Long>> successList) throws InterruptedException
	{
		List<Long> success = new ArrayList<Long>();
		for (int i = 0; i < 100 && success.isEmpty(); i++)
		{
			Thread.sleep(100);
			success.addAll(successList.get());
		}
		return success;
	}

	@Test(timeout = 20000)
	public void textSmsIdComesBackAndEmptyNumberFails() throws Exception
	{
		SMSSender sms = (SMSSender)context.getBean("smsSender");
		assertTrue(sms.sendMessage(11, "", "13800000000", "hello"));
		assertEquals(11L, (long)awaitSuccess(sms::getSuccessList).get(0));
		assertFalse(sms.sendMessage(12, "", "", "hello"));
	}

	@Test(timeout = 20000)
	public void longWapPushIsCutAndItsIdComesBack() throws Exception
	{
		// With CAT 140 and the 22-character URL the limit is 95. The loop below builds 96
		// characters, one over, so the sender must cut the text to 95 and append an ellipsis.
		int nLimit = MobileConstants.CAT - MobileConstants.URL.length() - 23;
		StringBuilder sb = new StringBuilder();
		while (sb.length() <= nLimit)
			sb.append("x");
		MessageSender wapPush = MessageSender.getInstance();
		assertTrue(wapPush.sendMessage(21, "", "13800000000", sb.toString(), MobileConstants.URL));
		assertEquals(21L, (long)awaitSuccess(wapPush::getSuccessList).get(0));

		IListener gateway = (IListener)context.getBean("wapPushGateway");
		IMessage delivered = MQ.getInstance().getNewMessage(gateway);
		String strCut = sb.substring(0, nLimit) + "...";
		assertTrue(delivered.getStrContent().contains("Content=" + URLEncoder.encode(strCut, "gb2312")));
		assertFalse(wapPush.sendMessage(22, "", "", "x", null));
	}

	@Test(timeout = 20000)
	public void inboundSmsReachesMessageManager() throws Exception
	{
		SMSSender sms = (SMSSender)context.getBean("smsSender");
		sms.sendMessage(31, "", "13800000000", "hello");
		assertEquals(31L, (long)awaitSuccess(sms::getSuccessList).get(0));
		// Posts straight to the MQ's /sms listener; the + in the form body decodes to a space,
		// giving hello there.
		String strResp = HTTPClient.send("POST", "127.0.0.1", MQ.DEFAULT_PORT, "/sms", null,
				"reciverID=7&Content=hello+there\n");

		assertEquals(200, HTTPClient.getStatus(strResp));
		List<MobileMessageObject> handed = ((ShowingMessageManager)context.getBean("messageManager")).handed;
		// The manager bean keeps everything across tests in the shared context, so the last entry
		// is the one from this post.
		MobileMessageObject mmo = handed.get(handed.size() - 1);
		assertEquals(7L, mmo.getSid());
		assertEquals("hello there", mmo.getContent());
	}
}
