/*
 * Parses or builds a server reply made of state, attach_text and response_data_key, keeping the
 * parsed fields next to the backing JSONObject. The String constructor parses once and fills msg
 * from a built-in table when attach_text is missing or empty. setJson parses again but leaves msg
 * and data unchanged when their keys are absent. The setters write both the field and the
 * JSONObject, so getData(key) sees values from either path. Parse errors are printed and
 * swallowed, which keeps whatever fields were set before the failure.
 */
package com.galsabex.common.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求返回的消息体
 * 
 * <pre>
 * {"state":0,"attach_text":"登录成功","response_data_key":{...}}
 * </pre>
 * 
 */
public class NetMessage {

	/**
	 * Stays -1 when the input is empty or has no readable state.
	 */
	private int code = -1;
	private String msg;
	private String data;
	private JSONObject jsonObject = null;

	public NetMessage() {
		super();
		// Starts empty so the setters and getData(key) work without a parsed reply.
		jsonObject = new JSONObject();
	}

	public NetMessage(String json) {
		super();
		System.out.println("NetMessage==" + json);
		// Null or empty input gives an empty object, code -1, and null msg and data.
		if (TextUtils.isEmpty(json)) {
			jsonObject = new JSONObject();
		} else {
			try {
				jsonObject = new JSONObject(json);
				// getInt throws when state is missing or not numeric. The throw jumps to the
				// catch, so msg and data are skipped as well.
				code = jsonObject.getInt(CommonConstant.KEY.KEY_STATE);
				/** 获取出数据结果，并且当attach_text中内容为空时，解析出默认的文本 */
				if (jsonObject.has(CommonConstant.KEY.ATTACH_TEXT_KEY)
						&& !TextUtils.isEmpty(jsonObject
								.getString(CommonConstant.KEY.ATTACH_TEXT_KEY))) {
					msg = jsonObject
							.getString(CommonConstant.KEY.ATTACH_TEXT_KEY);
				} else {
					// Example: {"state":504} with no attach_text gets the table text for 504. A
					// state such as 0 is not in the table and gets the unknown-error text.
					msg = getMsg(code);
				}
				if (jsonObject.has(CommonConstant.KEY.RESPONSE_DATA_KEY)) {
					// On Android, getString returns a nested object as its JSON text, so data is a
					// string that callers must parse again.
					data = jsonObject
							.getString(CommonConstant.KEY.RESPONSE_DATA_KEY);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置json数据
	 * 
	 * @param json
	 *            必须呈现标准的{"state":-1,"attach_text":"登录失败","response_data_key":
	 *            ""}格式
	 */
	public void setJson(String json) {
		try {
			// Replaces the backing object, so values put earlier by the setters are lost.
			jsonObject = new JSONObject(json);
			code = jsonObject.getInt(CommonConstant.KEY.KEY_STATE);
			if (jsonObject.has(CommonConstant.KEY.ATTACH_TEXT_KEY)) {
				msg = jsonObject.getString(CommonConstant.KEY.ATTACH_TEXT_KEY);
			}
			if (jsonObject.has(CommonConstant.KEY.RESPONSE_DATA_KEY)) {
				data = jsonObject
						.getString(CommonConstant.KEY.RESPONSE_DATA_KEY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置状态码
	 * 
	 * @param code
	 */
	public void setCode(int code) {
		this.code = code;
		try {
			// Mirrors the field into the JSON so that getData("state") agrees with getCode().
			jsonObject.put(CommonConstant.KEY.KEY_STATE, code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置消息文本
	 * 
	 * @param msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
		try {
			jsonObject.put(CommonConstant.KEY.ATTACH_TEXT_KEY, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置消息数据
	 * 
	 * @param data
	 */
	public void setData(String data) {
		this.data = data;
		try {
			jsonObject.put(CommonConstant.KEY.RESPONSE_DATA_KEY, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得状态码
	 * 
	 * @return
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 获得消息文本，当文本为空时，返回通用文本
	 * 
	 * @return
	 */
	public String getMsg() {
		// Returns null when nothing was set, because only the String constructor fills in fallback
		// text.
		return msg;
	}

	/**
	 * 获得消息数据
	 * 
	 * @return
	 */
	public String getData() {
		return data;
	}

	/**
	 * 从返回的响应体中取出指定key的数据，key不存在时返回null
	 * 
	 * @param key
	 * @return
	 */
	public String getData(String key) {
		// Reads the backing object directly, so keys beyond the three standard ones can be read
		// too.
		if (jsonObject.has(key)) {
			try {
				return jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Maps status codes 500 to 515 and 520 to 532 to user-facing text. Codes 516 to 519 and any
	 * other value fall to the default text.
	 */
	private String getMsg(int code) {

		String msg = "";
		switch (code) {

		case 500: {
			msg = "服务器异常";
			break;
		}
		case 501: {
			msg = "帐号在别的设备登录，请重新登录。";
			break;
		}
		case 502: {
			msg = "参数不足";
			break;
		}
		case 503: {
			msg = "参数检查不通过";
			break;
		}
		case 504: {
			msg = "账号或密码不正确";
			break;
		}
		case 505: {
			msg = "帐号在别的设备登录，请重新登录。";
			break;
		}
		case 506: {
			msg = "用户不存在";
			break;
		}
		case 507: {
			msg = "用户已存在";
			break;
		}
		case 508: {
			msg = "订单已被接";
			break;
		}
		case 509: {
			msg = "订单信息不正确";
			break;
		}
		case 510: {
			msg = "账号未通过认证";
			break;
		}
		case 511: {
			msg = "已经抢过订单";
			break;
		}
		case 512: {
			msg = "司机没有抢这个订单";
			break;
		}
		case 513: {
			msg = "不在可抢单的状态";
			break;
		}
		case 514: {
			msg = "订单已经评价过";
			break;
		}
		case 515: {
			msg = "不满足评价条件";
			break;
		}
		case 520: {
			msg = "支付密码不正确";
			break;
		}
		case 521: {
			msg = "余额不足";
			break;
		}
		case 522: {
			msg = "没有设置支付密码";
			break;
		}
		case 523: {
			msg = "订单已经支付过，不能重复支付";
			break;
		}
		case 524: {
			msg = "查询信息不存在";
			break;
		}
		case 525: {
			msg = "交易记录不存在";
			break;
		}
		case 526: {
			msg = "验证码不正确";
			break;
		}
		case 527: {
			msg = "邀请码或者帐号不正确";
			break;
		}
		case 528: {
			msg = "已经接受过邀请";
			break;
		}
		case 529: {
			msg = "订单状态不满足条件";
			break;
		}
		case 530: {
			msg = "地址只允许创建一条";
			break;
		}
		case 531: {
			msg = "优惠券不存在";
			break;
		}
		case 532: {
			msg = "优惠券不可使用";
			break;
		}
		default:
			msg = "未知错误";
		}

		return msg;
	}
}
