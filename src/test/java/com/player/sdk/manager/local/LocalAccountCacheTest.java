package com.player.sdk.manager.local;

import static org.junit.Assert.assertEquals;

import com.player.sdk.model.local.LocalUserBean;
import com.player.testing.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LocalAccountCacheTest extends GameTest {

    @Test
    public void savedAccountsAreReadNewestFirstOncePerUsernameAndALoginMovesItsAccountToTheTop() throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Player_Sdk_LocalCache.txt").toPath(),
                ("[{\"username\":\"old01\",\"loginTime\":1000000000000},{\"username\":\"new01\",\"loginTime\":1600000000000},"
                        + "{\"username\":\"old01\",\"loginTime\":1700000000000},{\"username\":\"mid01\",\"loginTime\":1300000000000}]")
                        .getBytes(StandardCharsets.UTF_8));
        startGame();
        LocalAccountCache cache = LocalAccountCache.getInstance();
        assertEquals("[new01@1600000000000, mid01@1300000000000, old01@1000000000000]", names(cache.localUserBeans));
        LocalUserBean again = new LocalUserBean();
        again.setUsername("old01");
        again.setLoginTime(1800000000000L);
        cache.insertData(again);
        assertEquals("[old01@1800000000000, new01@1600000000000, mid01@1300000000000]", names(cache.localUserBeans));
    }

    private static String names(List<LocalUserBean> beans) {
        List<String> names = new ArrayList<>();
        for (LocalUserBean bean : beans) {
            names.add(bean.getUsername() + "@" + bean.getLoginTime());
        }
        return names.toString();
    }
}
