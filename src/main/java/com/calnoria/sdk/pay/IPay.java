package com.calnoria.sdk.pay;

/**
 * Implemented by each PayChannel; pay says whether payment can start, and the outcome arrives
 * through the listener.
 */
public interface IPay {
	/**
	 * 支付回调<br/>
	 */
	public interface OnPayFinishListener {

		
		/**
		 * 充值回调<br/>
		 * @param result	支付结果
		 * @param msg	提示内容
		 */
		public void onPayFinish(Boolean result, String msg);
	}
	/**
	 * 支付接口
	 * @param onPayListener	支付完成回调
	 * @return 是否可以充值
	 */
	public boolean pay(OnPayFinishListener onPayListener);
}
