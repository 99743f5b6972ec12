package com.player.sdk.ui.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.player.sdk.manager.local.LocalAccountCache;
import com.player.sdk.utils.ResourceUtils;
import com.player.testing.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LoginViewTest extends GameTest {
    private static final File CACHE = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Player_Sdk_LocalCache.txt");

    @Test
    public void savedAccountsCanBePickedAndDeletedAndTheMarksToggle() throws Exception {
        Files.write(CACHE.toPath(), ("[" + bean("gamma01", 1_000_000_000_000L, false) + "," + bean("alpha01", 1_700_000_000_000L, false)
                + "," + bean("beta01", 1_600_000_000_000L, true) + "]").getBytes(StandardCharsets.UTF_8));
        openLoginPage();
        EditText user = host.fields().get(0);
        EditText pwd = host.fields().get(1);
        assertEquals("alpha01", user.getText().toString());
        ((ViewGroup) user.getParent()).getChildAt(2).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("beta01", "gamma01"), Arrays.asList(name(list, 0), name(list, 1)));

        ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        host.runUntil(() -> list.getAdapter().getCount() == 1 && !saved(CACHE.getName()).contains("gamma01") && saved(CACHE.getName()).contains("beta01"));

        ImageView mark = (ImageView) ((ViewGroup) host.text("自动登录").getParent()).getChildAt(0);
        assertEquals(drawable("player_treaty_no_select"), shadowOf(mark.getDrawable()).getCreatedFromResId());
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("beta01", "pw-beta01"), Arrays.asList(user.getText().toString(), pwd.getText().toString()));
        assertEquals(drawable("player_treaty_blue"), shadowOf(mark.getDrawable()).getCreatedFromResId());
        ((View) mark.getParent()).performClick();
        assertEquals(drawable("player_treaty_no_select"), shadowOf(mark.getDrawable()).getCreatedFromResId());

        View eye = ((ViewGroup) pwd.getParent()).getChildAt(2);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        eye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void emptyOrShortFieldsAreRefusedBeforeAnyRequest() {
        openLoginPage();
        assertEquals("账号或密码都不能为空！", refusal("", "secret01"));
        assertEquals("账号长度应为4～32位大小写英文或数字！", refusal("abc", "secret01"));
        assertEquals("密码长度应为6～32位大小写英文或数字！", refusal("player01", "abc12"));
        assertFalse(server.services().contains("sdk.user.login"));
        assertFalse(LocalAccountCache.getInstance().localUserBeans.size() > 0);
    }

    @Test
    public void theAutoLoginDotsStopOnceThePageIsGone() throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), CACHE.getName()).toPath(),
                ("[" + bean("alpha01", 1_700_000_000_000L, true) + "]").getBytes(StandardCharsets.UTF_8));
        openLoginPage();
        TextView dots = (TextView) host.views().stream()
                .filter(v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("正在登录中")).findFirst().get();
        host.click("切换账号");
        Thread.sleep(700);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            seen.add(dots.getText().toString());
            Thread.sleep(100);
        }
        assertEquals(1, seen.size());
    }

    private String refusal(String user, String pwd) {
        host.type(user, pwd);
        host.click("登录");
        return ShadowToast.getTextOfLatestToast();
    }

    private static String bean(String user, long time, boolean autoLogin) {
        return "{\"uid\":1,\"username\":\"" + user + "\",\"password\":\"pw-" + user + "\",\"appId\":\"1001\",\"loginTime\":" + time
                + ",\"autoLogin\":" + autoLogin + "}";
    }

    private static String name(ListView list, int position) {
        return ((com.player.sdk.model.local.LocalUserBean) list.getAdapter().getItem(position)).getUsername();
    }

    private static int drawable(String name) {
        return ResourceUtils.getResourceId(RuntimeEnvironment.getApplication(), ResourceUtils.ResourceType.drawableType, name);
    }
}
