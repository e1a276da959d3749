/*
 * Holds the outcome of a payment: its order, PayState, method, order id and extra data.
 * getInstance lazily builds one shared object that the payment classes pass to callbacks. The
 * public constructor can still make separate ones.
 */
package com.fensatec.pay;

public class PayResult {
	private static PayResult instance;
	public PayOrder info;
	public PayState status;
	public String payMethod;
	public String orderId;
	public String extraInfo;
	private long startTime;

	public static PayResult getInstance() {
		if(instance == null) {
			synchronized(PayResult.class) {
				// The second check inside the lock stops two threads that both passed the outer
				// check from each creating an instance.
				if (instance == null) {
					instance = new PayResult();
				}
			}
		}

		return instance;

	}

	public void setOrderId( String orderId) {
		this.orderId = orderId;
	}

	public void setExtraInfo(String data) {
		this.extraInfo = data;
	}

	public PayResult() {
		this.info = new PayOrder();
	}

	public String toString() {
		return String.format("info:%s, status:%s, payMethod:%s, orderid:%s, startTime:%s\n", this.info != null ? this.info.toString() : "", this.status, this.payMethod, this.orderId, this.startTime);
	}
}
