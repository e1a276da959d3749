/*
 * Mutable record of one purchase request: product ids, title, amount, description and pass-through
 * strings. It is built either empty or through the full constructor.
 */
package com.fensatec.pay;

public class PayOrder {
	public String pid;
	public String storePid;
	public String title;
	public int amount;
	public int originalAmount;
	public String desc;
	public String extra;
	public String params;
	public String modelId;
	public String contentType;

	public PayOrder(String pid, String storePid, String extra, int amount, String params, String title, String desc, String contentType) {
		this.pid = pid;
		this.storePid = storePid;
		this.title = title;
		this.amount = amount;
		// originalAmount is seeded from the same amount argument; modelId is not set here and
		// stays null until assigned.
		this.originalAmount = amount;
		this.desc = desc;
		this.params = params;
		this.contentType = contentType;
		this.extra = extra;
	}

	public PayOrder() {}

	public String toString() {
		// Leaves out extra and originalAmount.
		return String.format("Pid:%s, StorePid:%s, Title:%s, Amount:%d, Desc:%s, Params:%s, ModelId:%s, ContentType:%s\n", this.pid, this.storePid, this.title, this.amount, this.desc, this.params, this.modelId, this.contentType);
	}
}
