/*
 * Parses HTTP request text with regular expressions, builds the reply, and hands the body to the
 * listener whose ID matches the first path word. requestDone receives all the text received so
 * far. It returns false until the headers and Content-Length bytes of body are present. Once it
 * returns true, strResponse holds the reply, which processRequest hands back. A GET gets a fixed
 * about document. A POST gets an XML echo of its parsed attributes, or a 404 reply when no
 * listener matches.
 */
package com.fenrevik.utils.mq.network.http;

import com.fenrevik.utils.mq.IListener;
import com.fenrevik.utils.mq.MQ;
import com.fenrevik.utils.mq.StringMessage;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RFC2616MiniEngine
{
	public String strMethod = null;
	public String strAppURI = null;
	/**
	 * Stays -1 until a Content-Length header is seen; -1 skips the body length check.
	 */
	public int nContentLength = -1;
	public String strContentType = null;
	public String strContent = null;
	public String strResponse = null;
	public String strSenderAppURI = null;
	public HashMap<String, String> mapAttributes = null;
	
	/**
	 * Set when a form content type is seen, and never cleared afterwards.
	 */
	private boolean bContentEncodedByURLEncode = false;
	
	/**
	 * Headers end at the first CRLF CRLF; the body is what follows.
	 */
	private static String strDoubleNewLine = "\r\n\r\n";
	private static String strRespHeader =
		"HTTP/1.1 200 OK\nContent-Type: text/plain;charset=gb2312\n\n";
	/**
	 * requestDone replaces the $APPID$ and $ATTRIB$ placeholders.
	 */
	private static String strRespOK =
		"HTTP/1.1 200 OK\nContent-Type: text/plain;charset=utf-8\n\n" +
		"<?xml version=\"1.0\"?>\n" +
		"<MQ>\n" +
		"<RESPONSE STATUS=\"200\" />\n" + 
		"<APPLICATION>\n" + 
		"<ID>$APPID$</ID>\n" +
		"$ATTRIB$" +
		"</APPLICATION>\n" +
		"</MQ>";
	private static String strRespAppNotFound =
		"HTTP/1.1 404 Application Not Found\nContent-Type: text/plain\n\n" +
		"<?xml version=\"1.0\"?>\n" +
		"<MQ>\n" +
		"<RESPONSE STATUS=\"500\" />\n" + 
		"<APPLICATION>\n" + 
		"<ID>$APPID$</ID>\n" +
		"<STATUS>Not Found</STATUS>\n" +
		"</APPLICATION>\n" +
		"</MQ>";
	private static String strRespBadRequest =
		"HTTP/1.1 400 Bad Request or NOT Implemented or ContentType NOT Supported\n\n";		
	/**
	 * $SERVER_ERROR$ is replaced with the text of the exception.
	 */
	private static String strRespServerError =
		"HTTP/1.1 500 $SERVER_ERROR$\n\n";		
	private static String strRespAbout =
		"<?xml version=\"1.0\"?>\n" +
		"<MQ>\n" +
		"<VERSION>0.0.0.1</VERSION>\n" +
		"<VENDER>SampleVendor</VENDER>"
		+ "<REMARKS>Please use POST to Send your messages</REMARKS>\n" +
		"</MQ>";		
	
	public RFC2616MiniEngine()
	{
	}
	
	public boolean requestDone(String strRequest)
	{
		// The test is > 0, so text that begins with the blank line counts as incomplete.
		boolean bHeaderReceivedDone = (strRequest.indexOf(strDoubleNewLine) > 0);
		boolean bPostDataReceivedDone = false;
		if (bHeaderReceivedDone)
		{
			try
			{

			Pattern p=null;
	        Matcher m=null;
	        
	        p=Pattern.compile("^\\w+");
	        m=p.matcher (strRequest);
	        if (m.find())
	        	strMethod = m.group();

	        // Lookbehind on the method, a space and a slash. For POST /Tester HTTP/1.1 this yields
	        // Tester. A bare / or a path starting with a non-word character finds nothing, and the
	        // URI falls back to "/".
	        p=Pattern.compile("(?<=" + strMethod + "\\s/)\\w+");
	        m=p.matcher (strRequest);
	        if (m.find())
	        	strAppURI = m.group();
	        if (strAppURI == null)
	        	strAppURI = "/";
	        
	        // Takes the value after the colon and one whitespace character. A non-numeric value
	        // makes parseInt throw, which leads to the 500 reply.
	        p=Pattern.compile("(?<=Content[-]Length[:]\\s)\\w+", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	        m=p.matcher (strRequest);
	        if (m.find())
	        	nContentLength = Integer.parseInt(m.group());
	       
	        p=Pattern.compile("(?<=Content[-]Type[:]\\s)\\S+", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	        m=p.matcher (strRequest);
	        if (m.find())
	       	{	
	        
	       	strContentType = m.group();
	       	// Decoding is turned on only by an exact form-urlencoded type, ignoring case.
	       	if ("application/x-www-form-urlencoded".equalsIgnoreCase(strContentType))
	       		bContentEncodedByURLEncode = true;
	       	}
	        // SendingThread adds this header with the sending listener's ID.
	        p=Pattern.compile("(?<=Sender[-]ApplicationID[:]\\s)\\S+", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	        m=p.matcher (strRequest);
	        if (m.find())
	       	{	
	        
	       	strSenderAppURI = m.group();
	       	}
	        
	        // The body is the first run of non-space characters after the blank line, so it ends
	        // at the first whitespace, such as the newline PostData appends.
	        p=Pattern.compile("(?<=" + strDoubleNewLine + ")\\S+", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	        m=p.matcher (strRequest);
	        if (m.find())
	       	{	
	        	strContent = m.group();
	       	}
			
	        strResponse = strRespOK.replace("$APPID$", strAppURI);
	        
            StringBuffer sbAtt = new StringBuffer();
	        if (strContent != null)
	        {
	            this.mapAttributes = new HashMap<String, String>();
	            // Example: a=1&b=x%20y with the form type gives a→1 and b→"x y". A pair without =
	            // maps its name to the empty string, and in a=b=c the value is cut to b.
	            String [] strsAttVal = strContent.split("&");
	            String [] strAttVal = null;
	            
	            for (String sAV : strsAttVal)
	            {
	            	strAttVal = sAV.split("=");
	            	
	            	if (strAttVal.length > 1)
	            	{
	            		// Decodes as GB2312 when the type is form-urlencoded or absent; any other
	            		// type keeps the raw text.
	            		if (bContentEncodedByURLEncode || strContentType == null)
	            			mapAttributes.put(URLDecoder.decode(strAttVal[0].trim(), "gb2312"), 
		            				URLDecoder.decode(strAttVal[1].trim(), "gb2312"));
	            		else
	            			mapAttributes.put(strAttVal[0], strAttVal[1]);
	            	}
	            	else
	            	{
	            		if (bContentEncodedByURLEncode || strContentType == null)
	            			mapAttributes.put(URLDecoder.decode(strAttVal[0], "gb2312"), "");
	            		else
	            			mapAttributes.put(strAttVal[0], "");
	            	}
	            }
	         	// Each attribute becomes an element named by its escaped key and holding its
	         	// escaped value.
	         	sbAtt.append("<ATTRIBUTES>\n");
	         	for (String s : mapAttributes.keySet())
			        
	        		sbAtt.append("<" + escapeXml(s) + ">" + escapeXml(mapAttributes.get(s)) + 
	        					"</" + escapeXml(s) + ">\n");
		            
	          	sbAtt.append("</ATTRIBUTES>\n");
	        }
	        // With no body, $ATTRIB$ becomes empty.
	        strResponse = strResponse.replace("$ATTRIB$", sbAtt.toString());
	        
	        // A GET replaces the built reply with the about document, but routing below still
	        // runs.
	        if ("GET".equalsIgnoreCase(strMethod))
	        {
	        	strResponse = strRespHeader + strRespAbout;
	        }
	        
			}catch (Exception e)
			{
				System.out.println("\n\n\n\n错误：验证正则表达式时出现错误！！\n\n\n\n");
				e.printStackTrace();
				// A parse error ends the request at once with a 500 reply and skips delivery to
				// the listener.
				strResponse = strRespServerError.replace("$SERVER_ERROR$", e.toString());
				return true;
			}
			
			// 正文不足Content-Length时等待后续数据
			bPostDataReceivedDone = nContentLength < 0 || strRequest.substring(strRequest.indexOf(strDoubleNewLine)
					+ strDoubleNewLine.length()).getBytes().length >= nContentLength;
			// Counts body bytes in the default charset. For example, Content-Length 10 with 6 body
			// bytes returns false here, and the caller calls again once more text has arrived.
			if (!bPostDataReceivedDone)
				return false;

			// getInstance can run MQ.init if no instance exists yet.
			IListener listener = MQ.getInstance().getListener(strAppURI);
			if (listener != null)
			{
				// The listener is notified before the message is queued.
				listener.OnMQEvents(MQ.EVENT_MESSAGE_RECEIVED, this);
				// The queued message carries only the body; its addresses and listener are left
				// unset.
				StringMessage sm = new StringMessage(null, -1, null, strContent, null, null, -1);
				// Same lock that MQ.getNewMessage takes before it removes.
				synchronized (listener.getInQueue())
				{
					listener.getInQueue().add(sm);
				}
			}
			else
			{
				// No listener matches this path word, so the reply becomes a 404 and the body is
				// not queued.
				strResponse = strRespAppNotFound.replace("$APPID$" , strAppURI);
			}
		}
		// Returns false when the headers or the full body have not arrived yet.
		if (bHeaderReceivedDone && bPostDataReceivedDone)
			return true;
		else
			return false;
	}
	
	/**
	 * Ignores its argument and returns the reply built by the last requestDone. This is null if
	 * parsing never ran.
	 */
	public String processRequest(String strRequest)
	{
			return strResponse;
	}

	/**
	 * Replaces the five XML special characters with entities before request text goes into the
	 * reply markup; null stays null.
	 */
	private static String escapeXml(String s)
	{
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
}
