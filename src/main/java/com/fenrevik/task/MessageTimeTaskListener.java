/*
 * Ties a Timer to the web application's lifetime: startup creates it and schedules a MessageTask
 * to run first one minute later, then five minutes after each run ends; shutdown cancels it, so no
 * further runs start.
 */
package com.fenrevik.task;

import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/*
  * 利用ServletContextListener 接口开发定时器
* 
  * ServletContextListener 接口就是用来监测APP所在容器的“创建/销毁”的状态变化。
*/

public class MessageTimeTaskListener implements ServletContextListener{
	private Timer timer;

  // 当容器启动/创建状态的时候,在该方法中初始化一个Timer对象.
	public void contextInitialized(ServletContextEvent event) {

		timer = new Timer();
    // 在此加入你想让定时器执行的类.
		MessageTask task = new MessageTask();
    // 安排该任务在指定的延迟后开始进行重复的固定延迟执行.
    timer.schedule(task, 1000 * 60, 5 * 60 * 1000);// 启动定时器,1分钟后开始执行,并每隔5分钟执行一次
	}

  // 同理,APP所在的容器销毁,销毁Timer对象.
	public void contextDestroyed(ServletContextEvent event) {
		timer.cancel();
	}
}
