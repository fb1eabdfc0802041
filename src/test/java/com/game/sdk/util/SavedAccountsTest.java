package com.game.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved-account list the login tabs show: one entry per account or phone, the last saved last, tokens cleared on failure. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {
    @Test
    public void oneEntryPerAccountLatestLastAndTokenCleared() {
        Context c = RuntimeEnvironment.getApplication();
        TokenKit.saveLoginInfo(c, 1, "alice1", null, 7, 7, "t1");
        TokenKit.saveLoginInfo(c, 1, "bobby2", null, 8, 8, "t2");
        TokenKit.saveLoginInfo(c, 1, "alice1", null, 7, 7, "t3");
        JSONArray names = TokenKit.getShowInfo(c, 1);
        assertEquals(2, names.length());
        assertEquals("bobby2", names.optJSONObject(0).optString("username"));
        assertEquals("t3", names.optJSONObject(1).optString("token"));
        assertEquals(1, TokenKit.getLastType(c));
        // a failed token login clears that account's token only
        TokenKit.cleanShowInfo(c, 1, null, "alice1");
        names = TokenKit.getShowInfo(c, 1);
        assertEquals(2, names.length());
        assertEquals("t2", names.optJSONObject(0).optString("token"));
        assertEquals("", names.optJSONObject(1).optString("token"));
        // phone logins are kept by phone, apart from the user-name list
        TokenKit.saveLoginInfo(c, 0, "carol3", "13800001111", 9, 9, "t4");
        assertEquals("13800001111", TokenKit.getShowInfo(c, 0).optJSONObject(0).optString("phone"));
        assertEquals(2, TokenKit.getShowInfo(c, 1).length());
        assertEquals(0, TokenKit.getLastType(c));
        // the sub-account chosen on the page (ix.loginOut) is kept per account, and can be cleared
        TokenKit.setSubAccountDefault(c, "alice1", 12);
        assertEquals(12, TokenKit.getSubAccount(c, "alice1").optInt(TokenKit.FIELD_DEFAULT_ACCOUNT_ID));
        assertEquals("t3", TokenKit.getSubAccount(c, "alice1").optString(TokenKit.FIELD_TOKEN));
        TokenKit.cleanSubAccountDefault(c, "alice1");
        assertEquals(-1, TokenKit.getSubAccount(c, "alice1").optInt(TokenKit.FIELD_DEFAULT_ACCOUNT_ID));
    }
}
