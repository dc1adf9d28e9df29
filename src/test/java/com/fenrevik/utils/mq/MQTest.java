/*
 * Runs the MQ over loopback on its default port with Recorder listeners. Each listener has its own
 * ID, so tests sharing the one MQ instance do not see each other's traffic. The tests cover a
 * direct post that is parsed, queued and echoed as XML, and many sends in a row. They also cover a
 * body long enough to take several reads, and a send to a closed port. That send must retry, land
 * in the bad queue and not hold up the message after it.
 */
package com.fenrevik.utils.mq;

import static org.junit.Assert.*;

import com.fenrevik.network.HTTPClient;
import com.fenrevik.utils.mq.network.http.PostData;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.Test;

public class MQTest
{
	@Test(timeout = 20000)
	public void postToListenerIsReceivedQueuedAndEchoed() throws Exception
	{
		Recorder r = new Recorder("Receiver");
		PostData pd = new PostData();
		pd.addField("destCellPhoneNumber", "13800000000");
		pd.addField("Content", "a b&c");
		String strResp = HTTPClient.send("POST", "127.0.0.1", MQ.DEFAULT_PORT, "/Receiver", null, pd.toString());

		assertEquals(200, HTTPClient.getStatus(strResp));
		// The reply echoes the fields as XML, so the decoded & is escaped again as &amp;.
		assertTrue(HTTPClient.getBody(strResp).contains("<Content>a b&amp;c</Content>"));
		assertEquals(1, r.count(MQ.EVENT_MESSAGE_RECEIVED));
		assertEquals("a b&c", r.received.get(0).get("Content"));
		assertEquals("13800000000", r.received.get(0).get("destCellPhoneNumber"));

		IMessage msg = MQ.getInstance().getNewMessage(r);
		// The queued message holds the raw body, which lacks the whitespace around PostData's
		// text, hence trim. A second read must find the queue empty.
		assertEquals(pd.toString().trim(), new String(((StringMessage)msg).getBytes()));
		assertNull(MQ.getInstance().getNewMessage(r));

		strResp = HTTPClient.send("POST", "127.0.0.1", MQ.DEFAULT_PORT, "/Nobody", null, pd.toString());
		// An unknown path gets a 404 whose body names the ID that was asked for.
		assertEquals(404, HTTPClient.getStatus(strResp));
		assertTrue(HTTPClient.getBody(strResp).contains("<ID>Nobody</ID>"));
	}

	@Test(timeout = 30000)
	public void everySentMessageArrivesWithItsFields() throws Exception
	{
		Recorder r = new Recorder("Many");
		int n = 200;
		for (int i = 0; i < n; i++)
		{
			PostData pd = new PostData();
			pd.addField("messageID", Integer.toString(i));
			MQ.getInstance().sendMessage("127.0.0.1", MQ.DEFAULT_PORT, "/Many", pd.toString(), r);
		}
		// Every send ends in a receiver response event, so n of them means every reply is in. If
		// ten seconds pass first, the counts below fail.
		r.await(MQ.EVENT_RECEIVER_RESPONSE, n);

		assertEquals(n, r.count(MQ.EVENT_SEND_SUCCESS));
		assertEquals(n, r.received.size());
		for (Map<String, String> fields : r.received)
			assertNotNull(fields != null ? fields.get("messageID") : null);
		assertTrue(r.responses.get(0).contains("<messageID>0</messageID>"));
	}

	@Test(timeout = 20000)
	public void longMessageReadInSeveralChunksArrivesWhole() throws Exception
	{
		Recorder r = new Recorder("Long");
		StringBuilder sb = new StringBuilder();
		// 3000 letters cycling from a to z, long enough to need more than one read.
		for (int i = 0; i < 3000; i++)
			sb.append((char)('a' + i % 26));
		PostData pd = new PostData();
		pd.addField("Content", sb.toString());
		pd.addField("messageID", "5");
		MQ.getInstance().sendMessage("127.0.0.1", MQ.DEFAULT_PORT, "/Long", pd.toString(), r);
		r.await(MQ.EVENT_RECEIVER_RESPONSE, 1);

		assertEquals(sb.toString(), r.received.get(0).get("Content"));
		assertEquals("5", r.received.get(0).get("messageID"));
	}

	@Test(timeout = 30000)
	public void failedSendEndsInBadQueueAndNextGoesOut() throws Exception
	{
		// Binding port 0 and closing it leaves a port that is most likely unused, so connecting to
		// it is refused.
		ServerSocket ss = new ServerSocket(0);
		int nClosedPort = ss.getLocalPort();
		ss.close();
		Recorder r = new Recorder("Failing");
		MQ.getInstance().sendMessage("127.0.0.1", nClosedPort, "/Failing", "a=1\n", r);
		MQ.getInstance().sendMessage("127.0.0.1", MQ.DEFAULT_PORT, "/Failing", "a=2\n", r);
		r.await(MQ.EVENT_MESSAGE_RECEIVED, 1);
		// Leaves time for failure events from the first message that may still be on their way
		// after the second arrives.
		Thread.sleep(300);

		// One failure event per attempt up to the retry limit. After that, the message, still
		// addressed to the closed port, sits in the bad queue.
		assertEquals(MQ.DEFAULT_RETRY_TIMES, r.count(MQ.EVENT_SEND_FAILED));
		assertEquals(1, r.getBadQueue().size());
		assertEquals(nClosedPort, ((IMessage)r.getBadQueue().get(0)).getNDestPort());
		assertEquals("2", r.received.get(0).get("a"));
	}
}
