/*
 * Named stages and outcomes of a payment, stored in PayResult.status.
 */
package com.fensatec.pay;

public enum PayState {
	PAY_INTERFACE,
	CANCELED,
	CONFIRM,
	CONFIRM_FAILED,
	CONFIRMED,
	PAYING,
	PAY_FAILED,
	SUCCESS;
}
