package com.player.game.union.core;

import static org.junit.Assert.assertEquals;

import com.alipay.sdk.app.PayTask;
import com.player.game.example.ExampleHost;
import com.player.testing.GameTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UnionPayTest extends GameTest {

    @Test
    public void payCooperationPaysThroughTheOrdersAppWithTheSameUser() throws Exception {
        loggedIn();
        server.setSdkApp("2002", "cooperation-key");
        server.payCooperation = 1;
        PayTask.nextResultStatus = "9000";
        payWithAlipay();
        host.runUntilReceived("payCallback");
        assertEquals("payCallback " + server.lastOrderId(), last());
        assertEquals("2002", new JSONObject(requests("sdk.pay.getPayState").get(0).get("data")).getString("subChannel"));
        host.runUntil(() -> !requests("us.pay.checkPay").isEmpty());
    }

    @Test
    public void aPayThroughTheOrdersAppThatIsCancelledTellsTheGame() {
        loggedIn();
        server.setSdkApp("2002", "cooperation-key");
        server.payCooperation = 1;
        payWithAlipay();
        host.runUntilReceived("onErrorCallback PAY_FAILED 用户取消");
    }

    @Test
    public void checkAccountPwdPaysThroughTheOrdersApp() throws Exception {
        server.isCheckAccountPwd = 1;
        loggedIn();
        server.setSdkApp("2002", "cooperation-key");
        payWithAlipay();
        host.runUntil(() -> host.current.isFinishing());
        assertEquals("2002", new JSONObject(requests("sdk.pay.createOrder").get(0).get("data")).getString("subChannel"));
    }

    @Test
    public void orderMoneyAndTotalComeFromPriceAndCount() throws Exception {
        loggedIn();
        host.game.pay("6", 3);
        host.runUntil(() -> !requests("cp.pay.create").isEmpty());
        JSONObject order = new JSONObject(requests("cp.pay.create").get(0).get("extension"));
        assertEquals("3 600 1800", order.getInt("nums") + " " + order.getInt("money") + " " + order.getInt("total"));
    }

    @Test
    public void payBeforeInitAndBeforeLoginFails() {
        host = new ExampleHost();
        host.game.pay("6", 1);
        assertEquals("onErrorCallback PAY_FAILED 初始化未完成", last());
        host.runUntilReceived("initSuccess");
        host.game.pay("6", 1);
        assertEquals("onErrorCallback PAY_FAILED 用户未登录", last());
    }

    @Test
    public void aPriceWithDecimalsFailsThePay() {
        loggedIn();
        host.game.pay("6.5", 1);
        assertEquals("onErrorCallback PAY_FAILED For input string: \"6.5\"", last());
    }

    @Test
    public void checkPaySplitsTheOrderIdForMergeChannel38() throws Exception {
        startGame();
        GameUnionSdk.getInstance().mergeChannel = "38";
        GameUnionSdk.getInstance().checkPay("9001");
        GameUnionSdk.getInstance().checkPay("9002&game-2");
        GameUnionSdk.getInstance().mergeChannel = "2";
        GameUnionSdk.getInstance().checkPay("9003&game-3");
        host.runUntil(() -> requests("us.pay.checkPay").size() == 2);
        List<String> orders = new ArrayList<>();
        for (Map<String, String> form : requests("us.pay.checkPay")) {
            JSONObject extension = new JSONObject(form.get("extension"));
            orders.add(form.get("channelID") + " " + extension.getString("orderID") + " " + extension.optString("cpOrderID"));
        }
        Collections.sort(orders);
        assertEquals(List.of("2 9003&game-3 ", "38 9002 game-2"), orders);
    }


    /** The game pays and the player pays with Alipay on the pay page, which shows the logged-in account. */
    private void payWithAlipay() {
        openPayView("6", 1);
        host.text("player01");
        tap("支付宝");
        host.click("支付");
    }}
