// Stand-in for the host platform's ApplicationContextHolder: hands bean look-ups on to the
// Spring ApplicationContext that declares it.
package com.seeyon.v3x.common.web.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextHolder implements ApplicationContextAware
{
	private static ApplicationContext context = null;

	public void setApplicationContext(ApplicationContext applicationContext)
	{
		context = applicationContext;
	}

	public static Object getBean(String strName)
	{
		return context.getBean(strName);
	}
}
