/*
 * Pages and actions the SDK activity switches between, including dialog and close commands.
 */
package com.player.sdk.model.events;

/**
 * 页面类型枚举
 *
 */
public enum ViewCode {
    Loading, AutoLogin, Login, ForgetPass,ResetPassword,ForgetPassCustomerInfo, Register, PhoneRegister, Agreement,SaveBitmap, Logout, Exit, Pay, WebPay, RealName, UserCenter, UserCenterWeb, Dismiss,Finish
}
