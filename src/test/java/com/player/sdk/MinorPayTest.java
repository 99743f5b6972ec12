package com.player.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.player.sdk.model.code.CodeMessage;
import com.player.stub.server.StubServer;
import com.player.testing.GameTest;

import org.junit.Test;

public class MinorPayTest extends GameTest {

    @Test
    public void aNamedMinorCannotPay() {
        StubServer.Account account = server.addAccount("player01", "secret01");
        account.trueNameSwitch = 1;
        account.trueName = "张三";
        account.adult = 0;
        loggedIn();
        Activity loginPage = host.current;

        host.game.pay("6", 1);
        host.runUntilReceived("onErrorCallback");
        assertEquals("onErrorCallback PAY_FAILED " + CodeMessage.PAY_IS_NOT_ADULT, last());
        assertSame(loginPage, host.current);
        assertFalse(server.services().contains("sdk.pay.getPayState"));
    }
}
