/*
 * A timer task whose each run prints one fixed line.
 */
package com.fenrevik.task;

import java.util.TimerTask;

public class Task2 extends TimerTask{

	@Override
	public void run() {
		System.out.println("定时任务22222222执行");
	}

}
