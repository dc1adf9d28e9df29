/*
 * Sends one hand-built HTTP/1.1 request over a plain Socket and returns the whole reply as text,
 * with helpers that parse that text. Each send writes the request line, the Host and fixed Accept
 * headers, the caller's raw header text, optional sender headers, Content-Length and "Connection:
 * Close", then the body. It then reads lines until the server closes the stream. readLine strips
 * each CR LF and the loop joins lines with "\n", so the blank line ending the headers becomes
 * "\n\n", which getBody splits on; getStatus reads the number after the HTTP version.
 */
package com.fenrevik.network;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP协议客户端服务器接口
 * 
 *
 */
public class HTTPClient {
	/**
	 * Private so the class is used only through its static methods.
	 */
	private HTTPClient() {
	}

	/**
	 * 向HTTP服务器发送数据请求 GET /PATH HTTP/1.1 HOST:www.163.com [HEADER]
	 * [CONTENT]
	 * 
	 * @param strMethod
	 *            请求方法(GET、POST、PUT)
	 * @param strHost
	 *            服务器端地址
	 * @param nPort
	 *            服务器端口
	 * @param strURI
	 *            URI地址
	 * @param strHeader
	 *            附加协议头字段
	 * @param strContent
	 *            附加的正文
	 * @return String 返回的数据全文
	 * @throws Exception
	 *             连接服务器或读取数据时的异常
	 */
	public static String send(String strMethod, String strHost, int nPort,
			String strURI, String strHeader, String strContent)
			throws Exception {
		StringBuffer sbRet = new StringBuffer();
		Socket outbound = null;
		try {
			// 1.创建客户Socket
			outbound = new Socket(strHost, nPort);

			// 2.设置连接的输出
			OutputStream out = new BufferedOutputStream(outbound.getOutputStream());

			// 3.发送请求
			// 3.1 请求类型
			out.write(new StringBuilder(strMethod).append(" ").append(strURI)
					.append(" HTTP/1.1\r\n").toString().getBytes());
			// 3.2 头
			out.write(new StringBuilder("HOST: ").append(strHost)
					.append("\r\n").toString().getBytes());
			out.write("Accept: */*\r\n".getBytes());
			out.write("Accept-Language: zh-cn\r\n".getBytes());
			// strHeader is written as is, so it must already end each field with "\r\n"; otherwise
			// it runs into the next header line.
			if (strHeader != null) // 添加指定的协议头字段
				out.write(strHeader.getBytes());
			// Counts bytes, not characters, in the same default charset used to write the body, so
			// a 2-character string whose characters encode to 3 bytes each gives 6.
			if (strContent != null) // 正文长度，服务器据此收全正文
				out.write(new StringBuilder("Content-Length: ").append(strContent.getBytes().length)
						.append("\r\n").toString().getBytes());
			// The empty line ends the header block; asking the server to close lets the read loop
			// below finish, since it stops only at end of stream.
			out.write("Connection: Close\r\n\r\n".getBytes());
			// 3.3 内容
			if (strContent != null) // 添加指定的body
				out.write(strContent.getBytes());
			// 4.刷新缓冲区，把数据发送出去
			out.flush();

			// 5.设置连接的输入
			BufferedReader in = new BufferedReader(new InputStreamReader(
					outbound.getInputStream()));
			// 6.接受服务器端传送过来的数据并把它付给sbRet
			String line;
			while ((line = in.readLine()) != null) {
				sbRet.append(line);
				sbRet.append("\n");
			}

			// 7.关闭连接
			in.close();
			out.close();
		} catch (UnknownHostException uhe) {
			throw uhe;
		} catch (ConnectException ce) {
			throw ce;
		} finally {
			// 出错时也关闭连接
			if (outbound != null)
				outbound.close();
		}
		// Empty when the server closed without sending anything.
		return sbRet.toString();
	}

	/**
	 * Same request as the six-argument send, plus Sender-IP and Sender-PORT headers placed after
	 * the caller's headers and before Content-Length.
	 */
	public static String send(String strMethod, String strHost, int nPort,
			String strURI, String strHeader, String strContent, String strSendIp,
			int nSendPort) throws Exception {
		StringBuffer sbRet = new StringBuffer();
		Socket outbound = null;
		try {
			// 1.创建客户Socket
			outbound = new Socket(strHost, nPort);

			// 2.设置连接的输出
			OutputStream out = new BufferedOutputStream(outbound.getOutputStream());

			// 3.发送请求
			// 3.1 请求类型
			out.write(new StringBuilder(strMethod).append(" ").append(strURI)
					.append(" HTTP/1.1\r\n").toString().getBytes());
			// 3.2 头
			out.write(new StringBuilder("HOST: ").append(strHost)
					.append("\r\n").toString().getBytes());
			out.write("Accept: */*\r\n".getBytes());
			out.write("Accept-Language: zh-cn\r\n".getBytes());
			if (strHeader != null) // 添加指定的协议头字段
				out.write(strHeader.getBytes());
			out.write(new StringBuilder("Sender-IP: ").append(strSendIp)
					.append("\r\n").toString().getBytes());
			out.write(new StringBuilder("Sender-PORT: ").append(nSendPort)
					.append("\r\n").toString().getBytes());
			if (strContent != null) // 正文长度，服务器据此收全正文
				out.write(new StringBuilder("Content-Length: ").append(strContent.getBytes().length)
						.append("\r\n").toString().getBytes());
			out.write("Connection: Close\r\n\r\n".getBytes());
			// 3.3 内容
			if (strContent != null) // 添加指定的body
				out.write(strContent.getBytes());
			// 4.刷新缓冲区，把数据发送出去
			out.flush();

			// 5.设置连接的输入
			BufferedReader in = new BufferedReader(new InputStreamReader(
					outbound.getInputStream()));
			// 6.接受服务器端传送过来的数据并把它付给sbRet
			String line;
			while ((line = in.readLine()) != null) {
				sbRet.append(line);
				sbRet.append("\n");
			}

			// 7.关闭连接
			in.close();
			out.close();
		} catch (UnknownHostException uhe) {
			throw uhe;
		} catch (ConnectException ce) {
			throw ce;
		} finally {
			// 出错时也关闭连接
			if (outbound != null)
				outbound.close();
		}
		return sbRet.toString();
	}

	/**
	 * 分析服务器返回数据的状态行，从中抽出状态值返回 状态行如下： HTTP/1.1 200 OK
	 * 
	 * @param strReponse
	 *            服务器端返回的正文
	 * @return int 状态值
	 */
	public static int getStatus(String strReponse) {
		int nRet = -1;
		try {
			Pattern p = null;
			Matcher m = null;

			// The lookbehind keeps "HTTP/1.x " out of the match, so "HTTP/1.1 404 Not Found"
			// yields 404; the first such match anywhere in the text is used.
			p = Pattern.compile("(?<=HTTP/1\\.\\d\\s)\\d+"); // 回顾后导不匹配，查找对象
			m = p.matcher(strReponse);

			if (m.find())
				nRet = Integer.parseInt(m.group());
		} catch (Exception e) {
			// A null response or digits too large for int land here, and -1 is returned after
			// printing.
			System.out.println("错误：验证正则表达式时出现错误！！\n");
			e.printStackTrace();
		}
		return nRet;
	}

	/**
	 * 从返回的数据中取出正文
	 * 
	 * @param strReponse
	 *            服务器端返回的正文
	 * @return String 服务器端返回的正文部分
	 */
	public static String getBody(String strReponse) {
		// Limit 2 splits only at the first blank line, so blank lines inside the body stay in it;
		// a reply with no blank line gives null rather than an empty body.
		String[] strRet = strReponse.split("\n\n", 2);
		if (strRet.length > 1)
			return strRet[1];
		return null;
	}

	/**
	 * 测试函数
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// Manual check: a GET to port 80 on localhost, printing status and body.
		String strResp = HTTPClient.send("GET", "localhost", 80,
				"/testMQ.asp", null, null);
		System.out.println(getStatus(strResp));
		System.out.println(getBody(strResp));
	}
}
