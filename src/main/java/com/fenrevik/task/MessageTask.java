/*
 * A timer task whose each run just prints one fixed line.
 */
package com.fenrevik.task;

import java.util.TimerTask;

public class MessageTask extends TimerTask{

	@Override
	public void run() {
		System.out.println("定时任务执行");
	}

}
