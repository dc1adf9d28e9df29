/*
 * Puts both tasks on one Timer thread starting now: MessageTask every 10 seconds, Task2 every 2
 * seconds, with fixed delay.
 */
package com.fenrevik.test;

import com.fenrevik.task.MessageTask;
import com.fenrevik.task.Task2;

import java.util.Timer;

public class TaskTest {
	public static void main(String[] args) {
        Timer timer = new Timer();
        //安排指定的任务在指定的时间后开始进行重复的固定延迟执行。
        MessageTask task = new MessageTask();
        timer.schedule(task,0,10000);
        Task2 t2 = new Task2();
        timer.schedule(t2,0,2000);
	}

}
