/*
 * Each method builds a Bundle of attributes for one user action and sends it through
 * AppLogNewUtils.onEventV3Bundle under a fixed event name. Optional string arguments are added
 * only when not empty, each boolean becomes the string "yes" or "no", and int arguments are always
 * written, even when zero. setQuest, setUpdateLevel and setPurchase also build a map of header
 * values and pass it to AppLog.setHeaderInfo, in each case after the event has been sent.
 */
package com.ss.android.common.lib;

import android.os.Bundle;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;

import java.util.HashMap;

/**
 * 事件统计接口
 *
 */
public class EventUtils {

    /**
     * 用户登录时发送本事件
     *
     * @param method 登录方式
     * @param isSuccess 是否登录成功
     */
    public static void setLogin(String method, boolean isSuccess) {
        // The method key is left out when empty, but is_success is always present; for example,
        // setLogin(null, true) sends log_in with only is_success = "yes" besides the marker.
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(method)) {
            bundle.putString("method", method);
        }
        bundle.putString("is_success", isSuccess ? "yes" : "no");
        AppLogNewUtils.onEventV3Bundle("log_in", bundle);
    }


    /**
     * 用户注册时发送本事件
     *
     * @param method 注册方式
     * @param isSuccess 是否注册成功
     */
    public static void setRegister(String method, boolean isSuccess) {
        // Same shape as setLogin, only the event name differs, so a change to one usually belongs
        // in the other too.
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(method)) {
            bundle.putString("method", method);
        }
        bundle.putString("is_success", isSuccess ? "yes" : "no");
        AppLogNewUtils.onEventV3Bundle("register", bundle);
    }

    /**
     * 用户关联账号时发送本事件
     *
     * @param accountType 关联的账号类型
     * @param isSuccess 是否关联成功
     */
    public static void setAccessAcount(String accountType, boolean isSuccess) {
        // For example, setAccessAcount("", false) sends access_account with only is_success =
        // "no".
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(accountType)) {
            bundle.putString("account_type", accountType);
        }
        bundle.putString("is_success", isSuccess ? "yes" : "no");
        AppLogNewUtils.onEventV3Bundle("access_account", bundle);
    }

    /**
     * 发送 quest 事件，并在 header 中标记 is_quested
     *
     * @param questId quest 的 ID
     * @param questType quest 类型
     * @param questName quest 名称
     * @param questNo quest 编号
     * @param isSuccess 是否成功
     * @param description 描述
     */
    public static void setQuest(String questId, String questType, String questName, int questNo, boolean isSuccess, String description) {
        // The three string fields and description are optional, while quest_no is always written,
        // so a questNo of 0 is still sent as 0.
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(questId)) {
            bundle.putString("quest_id", questId);
        }
        if (!StringUtils.isEmpty(questType)) {
            bundle.putString("quest_type", questType);
        }
        if (!StringUtils.isEmpty(questName)) {
            bundle.putString("quest_name", questName);
        }
        bundle.putInt("quest_no", questNo);
        bundle.putString("is_success", isSuccess ? "yes" : "no");
        if (!StringUtils.isEmpty(description)) {
            bundle.putString("description", description);
        }
        AppLogNewUtils.onEventV3Bundle("quest", bundle);
        // The header flag is_quested is set to true on every call, regardless of isSuccess or the
        // other arguments.
        HashMap<String, Object> header = new HashMap<String, Object>();
        header.put("is_quested", true);
        AppLog.setHeaderInfo(header);
    }

    /**
     * 用户等级升级后发送本事件
     *
     * @param level 升级后等级
     */
    public static void setUpdateLevel(int level) {
        Bundle bundle = new Bundle();
        // The same level value goes into the event body and, once the event is sent, into the
        // header under the key level.
        bundle.putInt("level", level);
        AppLogNewUtils.onEventV3Bundle("update_level", bundle);
        HashMap<String, Object> header = new HashMap<String, Object>();
        header.put("level", level);
        AppLog.setHeaderInfo(header);
    }

    /**
     * 用户查看内容时候发送本事件
     *
     * @param contentType 被查看资源的类型
     * @param contentName 被查看资源的名称
     * @param contentId 被查看资源的 ID
     */
    public static void setViewContent(String contentType, String contentName, String contentId) {
        // All three fields are optional; if all are empty, the event goes out with only the marker
        // that onEventV3Bundle adds.
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(contentType)) {
            bundle.putString("content_type", contentType);
        }
        if (!StringUtils.isEmpty(contentName)) {
            bundle.putString("content_name", contentName);
        }
        if (!StringUtils.isEmpty(contentId)) {
            bundle.putString("content_id", contentId);
        }
        AppLogNewUtils.onEventV3Bundle("view_content", bundle);
    }


    /**
     * 加货物到购物车时候触发该事件
     *
     * @param contentType 货物类型
     * @param contentName 货物名称
     * @param contentId 货物 ID
     * @param contentNum 货物数量
     * @param isSuccess 加货物是否成功
     */
    public static void setAddCart(String contentType, String contentName, String contentId, int contentNum, boolean isSuccess) {
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(contentType)) {
            bundle.putString("content_type", contentType);
        }
        if (!StringUtils.isEmpty(contentName)) {
            bundle.putString("content_name", contentName);
        }
        if (!StringUtils.isEmpty(contentId)) {
            bundle.putString("content_id", contentId);
        }
        // contentNum is written as given, with no check for zero or negative counts.
        bundle.putInt("content_num", contentNum);
        bundle.putString("is_success", isSuccess ? "yes" : "no");
        AppLogNewUtils.onEventV3Bundle("add_cart", bundle);
    }


    /**
     * 下单时记录该事件
     *
     * @param contentType 货物类型
     * @param contentName 货物名称
     * @param contentId 货物 ID
     * @param contentNum 货物数量
     * @param isVirtualCurrency 是否用虚拟货币支付
     * @param virtualCurrency 使用虚拟货币的名称
     * @param currency 货币类型
     * @param isSuccess 下单是否成功
     */
    public static void setCheckout(String contentType, String contentName, String contentId, int contentNum, boolean isVirtualCurrency, String virtualCurrency, String currency, boolean isSuccess) {
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(contentType)) {
            bundle.putString("content_type", contentType);
        }
        if (!StringUtils.isEmpty(contentName)) {
            bundle.putString("content_name", contentName);
        }
        if (!StringUtils.isEmpty(contentId)) {
            bundle.putString("content_id", contentId);
        }
        bundle.putInt("content_num", contentNum);
        // The flag and the currency name are independent: isVirtualCurrency = true with an empty
        // virtualCurrency sends is_virtual_currency = "yes" and no virtual_currency key.
        bundle.putString("is_virtual_currency", isVirtualCurrency ? "yes" : "no");
        if (!StringUtils.isEmpty(virtualCurrency)) {
            bundle.putString("virtual_currency", virtualCurrency);
        }
        if (!StringUtils.isEmpty(currency)) {
            bundle.putString("currency", currency);
        }
        bundle.putString("is_success", isSuccess ? "yes" : "no");
        AppLogNewUtils.onEventV3Bundle("checkout", bundle);
    }

    /**
     * 当用户购买某商品时记录该事件，成功时累计交易总额写入 header
     * @param contentType 货物类型
     * @param contentName 货物名称
     * @param contentId 货物 ID
     * @param contentNum 货物数量
     * @param paymentChannel 支付渠道
     * @param currency 货币类型
     * @param isSuccess 购买是否成功
     * @param currencyAmount 交易金额
     */
    public static void setPurchase(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(contentType)) {
            bundle.putString("content_type", contentType);
        }
        if (!StringUtils.isEmpty(contentName)) {
            bundle.putString("content_name", contentName);
        }
        if (!StringUtils.isEmpty(contentId)) {
            bundle.putString("content_id", contentId);
        }
        bundle.putInt("content_num", contentNum);
        if (!StringUtils.isEmpty(paymentChannel)) {
            bundle.putString("payment_channel", paymentChannel);
        }
        if (!StringUtils.isEmpty(currency)) {
            bundle.putString("currency", currency);
        }
        bundle.putString("is_success", isSuccess ? "yes" : "no");
        // currency_amount is sent even when isSuccess is false, so the event records failed
        // purchases with their amount.
        bundle.putInt("currency_amount", currencyAmount);
        AppLogNewUtils.onEventV3Bundle("purchase", bundle);

        // is_paid is set to true on every call, but the running total is updated only on success;
        // for example, if AppLog.getCurrentTotalAmount() returns 300 and currencyAmount is 200,
        // the header gets total_currency_amount = 500, while a failed purchase leaves that key
        // out.
        HashMap<String, Object> header = new HashMap<>();
        header.put("is_paid", true);
        if (isSuccess) {
            header.put("total_currency_amount", currencyAmount + AppLog.getCurrentTotalAmount());
        }
        AppLog.setHeaderInfo(header);
    }


    /**
     * 选择支付渠道时记录该事件
     *
     * @param paymentChannel 支付渠道
     * @param isSuccess 是否成功
     */
    public static void setAccessPaymentChannel(String paymentChannel, boolean isSuccess) {
        // Sends access_payment_channel, leaving out payment_channel when it is empty.
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(paymentChannel)) {
            bundle.putString("payment_channel", paymentChannel);
        }
        bundle.putString("is_success", isSuccess ? "yes" : "no");
        AppLogNewUtils.onEventV3Bundle("access_payment_channel", bundle);
    }
}
