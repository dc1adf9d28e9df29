/*
 * Checks that shutting the listener down cancels its timer. The private timer field is read by
 * reflection after start-up, and scheduling on it afterwards must throw the IllegalStateException
 * that java.util.Timer raises once cancelled.
 */
package com.fenrevik.task;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.Test;

public class MessageTimeTaskListenerTest
{
	@Test
	public void stoppingTheContextCancelsTheTimer() throws Exception
	{
		MessageTimeTaskListener listener = new MessageTimeTaskListener();
		listener.contextInitialized(null);
		Field field = MessageTimeTaskListener.class.getDeclaredField("timer");
		field.setAccessible(true);
		Timer timer = (Timer)field.get(listener);

		listener.contextDestroyed(null);

		try
		{
			timer.schedule(new MessageTask(), 0);
			fail("the timer still runs");
		} catch (IllegalStateException cancelled)
		{
		}
	}
}
