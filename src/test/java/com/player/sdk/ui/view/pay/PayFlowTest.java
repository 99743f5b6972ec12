package com.player.sdk.ui.view.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.player.testing.GameTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayFlowTest extends GameTest {

    @Test
    public void alipayAnswersUnpaidThenPaid() throws Exception {
        loggedIn();
        openPayView("6", 2);
        assertEquals("player01", valueOf("账号:"));
        assertEquals("60 gems", valueOf("商品信息:"));
        assertEquals("6元", valueOf("金额:"));
        assertEquals(Arrays.asList("微信", "支付宝", "代金券", "平台币"), channels());
        assertEquals(Arrays.asList("微信"), marked());
        tap("支付宝");
        assertEquals(Arrays.asList("支付宝"), marked());
        host.click("支付");
        host.runUntilReceived("onErrorCallback");
        assertEquals("onErrorCallback PAY_FAILED 用户取消", last());
        assertTrue(host.current.isFinishing());
        assertEquals("alipay", new JSONObject(requests("sdk.pay.createOrder").get(0).get("data")).getString("payChannel"));

        PayTask.nextResultStatus = "9000";
        openPayView("6", 2);
        tap("支付宝");
        host.click("支付");
        host.runUntilReceived("payCallback");
        String orderId = server.lastOrderId();
        assertEquals("payCallback " + orderId, last());
        host.runUntil(() -> server.services().contains("us.pay.checkPay"));
        assertEquals(orderId, new JSONObject(requests("us.pay.checkPay").get(0).get("extension")).getString("orderID"));
        assertTrue(host.current.isFinishing());
    }

    @Test
    public void weChatNeedsTheAppAndTheCheckOrderDecidesOnReturn() throws Exception {
        loggedIn();
        openPayView("6", 1);
        host.click("支付");
        host.runUntilReceived("onErrorCallback");
        assertEquals("onErrorCallback PAY_FAILED 请先安装微信", last());
        assertTrue(host.current.isFinishing());

        installWeChat();
        for (boolean paid : new boolean[]{false, true}) {
            openPayView("6", 1);
            host.click("支付");
            Intent view = nextStartedActivity();
            String orderId = server.lastOrderId();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://127.0.0.1:" + server.port() + "/pay/" + orderId, view.getDataString());
            if (paid) {
                server.markPaid(orderId);
            }
            Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
            instrumentation.callActivityOnPause(host.current);
            instrumentation.callActivityOnResume(host.current);
            host.runUntil(() -> host.current.isFinishing());
            assertEquals(paid ? "payCallback " + orderId : "onErrorCallback PAY_FAILED 订单未支付", last());
        }
        host.runUntil(() -> server.services().contains("us.pay.checkPay"));
    }

    @Test
    public void weChatPayPageOpensWithoutTheLoadingOverItAndKeepsOrdinaryPages() {
        loggedIn();
        installWeChat();
        server.payUrlId = 1;
        openPayView("6", 1);
        host.click("支付");
        host.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return host.views().stream().anyMatch(v -> v instanceof WebView);
        });
        WebView view = (WebView) host.views().stream().filter(v -> v instanceof WebView).findFirst().get();
        ShadowWebView web = shadowOf(view);
        assertEquals("http://127.0.0.1:" + server.port() + "/pay/" + server.lastOrderId(), web.getLastLoadedUrl());
        assertEquals("https://merchant.example/", web.getLastAdditionalHttpHeaders().get("Referer"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An ordinary page stays in the pay page; a link no app opens ends it without a crash.
        WebViewClient client = web.getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, "https://merchant.example/return"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(host.current.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(view, "alipays://platformapi/startApp");
        assertTrue(host.current.isFinishing());
    }

    @Test
    public void aPaySheetBuiltFromAContextAloneAsksForAChannel() {
        startGame();
        host.game.setContentView(new PayView(host.game));
        host.click("支付");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coinVoucherAndCloseFail() {
        loggedIn();
        for (String channel : new String[]{"平台币", "代金券"}) {
            openPayView("6", 1);
            tap(channel);
            host.click("支付");
            host.runUntil(() -> host.current.isFinishing());
            assertEquals("onErrorCallback PAY_FAILED 该游戏暂不支持此支付方式", last());
        }
        openPayView("6", 1);
        for (View view : host.views()) {
            if (view instanceof ImageView && view.hasOnClickListeners() && view.getParent() instanceof PayView) {
                view.performClick();
            }
        }
        assertEquals("onErrorCallback PAY_FAILED 支付取消", last());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current.isFinishing());
    }

    @Test
    public void alipayResultCodes() {
        loggedIn();
        String[][] cases = {{"6002", "onErrorCallback PAY_FAILED 网络连接出错"}, {"4000", "onErrorCallback PAY_FAILED 支付不成功"}};
        for (String[] c : cases) {
            PayTask.nextResultStatus = c[0];
            openPayView("6", 1);
            tap("支付宝");
            host.click("支付");
            host.runUntil(() -> host.current.isFinishing());
            assertEquals(c[1], last());
        }
    }

    @Test
    public void channelListFollowsPayChannel() {
        loggedIn();
        server.payChannels.clear();
        server.payChannels.put("alipay", "支付宝");
        server.payChannels.put("wxpay", "微信");
        openPayView("6", 1);
        assertEquals(Arrays.asList("支付宝", "微信"), channels());
        assertEquals(Arrays.asList("支付宝"), marked());
        tap("微信");
        tap("微信");
        assertEquals(Arrays.asList("微信"), marked());
        host.current.finish();

        server.payChannels.clear();
        openPayView("6", 1);
        assertEquals(Arrays.asList(), channels());
        host.click("支付");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(server.services().contains("sdk.pay.createOrder"));
    }

    @Test
    public void payStateOtherThanOneOrAFailedLookup() {
        loggedIn();
        server.payState = 0;
        host.game.pay("6", 1);
        host.runUntil(() -> server.services().contains("sdk.pay.getPayState"));
        host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(host.current.isFinishing());
        assertFalse(host.views().stream().anyMatch(v -> v instanceof PayView));
        assertTrue(last().startsWith("loginSuccess"));
        host.current.finish();

        host.game.pay("6", 1);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.runUntilReceived("onErrorCallback");
        assertEquals("onErrorCallback PAY_FAILED 无网络链接", last());
        assertTrue(host.current.isFinishing());
    }


    private String valueOf(String label) {
        LinearLayout row = (LinearLayout) host.text(label).getParent();
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    private List<LinearLayout> rows() {
        List<LinearLayout> rows = new ArrayList<>();
        for (View view : host.views()) {
            if (view instanceof LinearLayout && view.getTag() instanceof JSONObject) {
                rows.add((LinearLayout) view);
            }
        }
        return rows;
    }

    private List<String> channels() {
        List<String> names = new ArrayList<>();
        for (LinearLayout row : rows()) {
            names.add(((TextView) row.getChildAt(1)).getText().toString());
        }
        return names;
    }

    private List<String> marked() {
        List<String> names = new ArrayList<>();
        for (LinearLayout row : rows()) {
            if (row.getChildCount() == 3) {
                names.add(((TextView) row.getChildAt(1)).getText().toString());
            }
        }
        return names;
    }
}
