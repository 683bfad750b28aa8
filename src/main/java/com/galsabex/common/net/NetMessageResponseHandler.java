/*
 * Turns AsyncHttpResponseHandler callbacks into two simpler ones: a parsed NetMessage on success,
 * or a stack-trace string plus a message on failure.
 */
package com.galsabex.common.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.http.Header;

/**
 * 用来处理网络请求返回的消息体
 * 
 * <pre>
 * {"state":0,"attach_text":"登录成功","response_data_key":{...}}
 * </pre>
 * 
 */
public abstract class NetMessageResponseHandler extends AsyncHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Renders the error's stack trace as text for the subclass.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		error.printStackTrace(pw);
		pw.close();
		String msg = "网络异常";
		if (responseBody != null) {
			// When a body is present, its raw bytes, decoded with the platform default charset,
			// replace the generic network-error text.
			msg = new String(responseBody);
		}
		onFailure(sw.toString(), msg);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A null body becomes an empty NetMessage with code -1.
		onSuccess(new NetMessage(responseBody == null ? null : new String(responseBody)));
	}

	public abstract void onSuccess(NetMessage response);

	public abstract void onFailure(String stackTrace, String msg);

}
