package com.fensatec.pay;

/**
 * Stages and outcomes of a payment, as the billing code records them in the pay status.
 */
public enum PayStatus {
    PAY_INTERFACE, //开始调用支付接口
    CANCELED, //取消支付
    CONFIRM, //开始后台通知确认
    CONFIRM_FAILED, //订单确认失败
    CONFIRMED, //支付确认成功,未结束
    PAYING, //支付中
    PAY_FAILED, //支付失败
    SUCCESS, //支付成功
}
