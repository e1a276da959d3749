/*
 * Mutable holder for one order's fields, filled either through the full constructor or field by
 * field after the no-argument constructor.
 */
package com.fensatec.pay;

public class OrderInfo {

    public String pid;
    public String productName;
    public int amount;
    public String params;
    public String title;
    public String desc;
    public String modelId;
    public String contentType;

    public OrderInfo() {
    }

    public OrderInfo(String pid, String productName, int amount, String params, String title, String desc,String modelId, String contentType) {
        this.pid = pid;
        this.amount = amount;
        this.params = params;
        this.title = title;
        this.desc = desc;
        this.productName = productName;
        this.modelId = modelId;
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        // Builds one line ending in a newline, for example "Pid:p1, Title:t, Amount:600, ...".
        // productName is not part of it, and null fields print as "null".
        return String.format("Pid:%s, Title:%s, Amount:%d, Desc:%s, Params:%s, ModelId:%s, ContentType:%s\n",
                this.pid,this.title,this.amount,this.desc,this.params, this.modelId, this.contentType);
    }
}
