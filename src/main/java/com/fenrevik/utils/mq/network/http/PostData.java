/*
 * Builds a URL-encoded form body of name=value pairs joined by &. Values are encoded as GB2312;
 * names are added as given.
 */
package com.fenrevik.utils.mq.network.http;

import java.net.URLEncoder;

public class PostData
{
	private String strContent = null; 

	public String toString()
	{
		// Appends a newline. With no fields added, the result is the text null followed by a
		// newline.
		return strContent + "\n";
	}

	public void addField (String strFieldName, String strFieldValue)
	{
		// If the encoding throws, the field is left out.
		try
		{
			if (strContent == null)
			{
				strContent = strFieldName + "=" + 
							URLEncoder.encode(strFieldValue, "gb2312");
			}
			else
			{
				strContent += "&" + strFieldName + "=" +  
							URLEncoder.encode(strFieldValue, "gb2312");
			}
		}catch (Exception e)
		{}
	}
}
