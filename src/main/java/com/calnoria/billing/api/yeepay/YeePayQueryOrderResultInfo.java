/*
 * Holds the success flag and status code of an order query and turns the code into a user-facing
 * Chinese message. Defaults are false and -1; -1 matches no case, so it gives the
 * unrecognised-error text, like any other unlisted code. toString combines all three values.
 */
package com.calnoria.billing.api.yeepay;

import com.calnoria.sdk.util.JSONUtil;

public class YeePayQueryOrderResultInfo {
	private boolean Success = false;
	private int StatusCode = -1;

	public boolean isSuccess() {
		return this.Success;
	}

	public void setSuccess(boolean success) {
		this.Success = success;
	}

	public int getStatusCode() {
		return this.StatusCode;
	}

	public void setStatusCode(int statusCode) {
		this.StatusCode = statusCode;
	}

	/**
	 * Maps each listed code to its fixed message, e.g. 1007 gives the insufficient-balance text.
	 */
	public String getMessage() {
		String s;
		switch (this.StatusCode) {
		case 0:
			s = "销卡成功，请等待订单确认";
			break;
		case 1:
			s = "销卡成功，订单失败";
			break;
		case 1002:
			s = "本张卡密您提交过于频繁，请您稍后再试";
			break;
		case 1003:
			s = "不支持的卡类型（比如电信地方卡）";
			break;
		case 1004:
			s = "密码错误或充值卡无效";
			break;
		case 1006:
			s = "充值卡无效";
			break;
		case 1007:
			s = "卡内余额不足";
			break;
		case 1008:
			s = "余额卡过期（有效期1个月）";
			break;
		case 1010:
			s = "此卡正在处理中";
			break;
		case 2005:
			s = "此卡已使用";
			break;
		case 2006:
			s = "卡密在系统处理中";
			break;
		case 2007:
			s = "该卡为假卡";
			break;
		case 2008:
			s = "该卡种正在维护";
			break;
		case 2009:
			s = "浙江省移动维护";
			break;
		case 2010:
			s = "江苏省移动维护";
			break;
		case 2011:
			s = "福建省移动维护";
			break;
		case 2012:
			s = "辽宁省移动维护";
			break;
		case 7:
			s = "卡号卡密或卡面额不符合规则";
			break;
		case 10000:
			s = "未知错误";
			break;
		default:
			s = "不识别的错误";
		}
		return s;
	}

	public String toJson() {
		return JSONUtil.toJson(this);
	}

	@Override
	public String toString() {
		return "Success=" + this.Success + ",StatusCode=" + this.StatusCode + ",Message=" + getMessage();
	}
}
