/*
 * Sends one message through each sender with args[0] as the number and args[1] as the text, so
 * both arguments must be given or the array access throws. It then polls both senders' success
 * lists for receipts and prints them, and waits on standard input before closing the context.
 */
package com.fenrevik.test;

import com.fenrevik.utils.MessageSender;
import com.fenrevik.utils.SMSSender;
import com.seeyon.v3x.mobile.utils.MobileConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 宿主平台的部分：载入上下文（同时启动短信网关的替身），发送一条文本短信和一条WAP Push，
 * 然后等待上行短信，直到输入quit或exit。参数：目的手机号 短信内容
 */
public class MobileMessageExample {
	public static void main(String[] args) throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("hostContext.xml");
		SMSSender smsSender = (SMSSender) context.getBean("smsSender");
		MessageSender wapPushSender = MessageSender.getInstance();
		System.out.println("短信: " + smsSender.sendMessage(1, "", args[0], args[1]));
		System.out.println("WAP Push: " + wapPushSender.sendMessage(2, "", args[0], args[1], MobileConstants.URL));

		// 发送是异步的，等回执回来
		List<Long> smsSuccess = new ArrayList<Long>();
		List<Long> wapPushSuccess = new ArrayList<Long>();
		// Polls every 100 ms for at most 50 rounds, about five seconds, and stops early once both
		// lists hold at least one ID.
		for (int i = 0; i < 50 && (smsSuccess.isEmpty() || wapPushSuccess.isEmpty()); i++) {
			Thread.sleep(100);
			// Results are added up across rounds rather than replaced, so IDs seen in an earlier
			// round are kept.
			smsSuccess.addAll(smsSender.getSuccessList());
			wapPushSuccess.addAll(wapPushSender.getSuccessList());
		}
		System.out.println("短信成功: " + smsSuccess);
		System.out.println("WAP Push成功: " + wapPushSuccess);

		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String sIn;
		do {
			System.out.print("输入quit或exit退出\n");
			sIn = reader.readLine();
			if (sIn == null) // 输入已结束
				break;
			sIn = sIn.trim();
		} while (!("quit".equalsIgnoreCase(sIn) || "exit".equalsIgnoreCase(sIn)));
		// Runs after quit, exit or end of input alike, and releases the singleton beans the
		// context created.
		context.close();
	}
}
