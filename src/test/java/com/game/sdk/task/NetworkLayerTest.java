/*
 * Runs real network tasks against the server and catches their callbacks in Result, waiting until
 * one side is set. A user-name request must succeed with a non-empty name. A login with an
 * unregistered name and a wrong password must fail with a message that is neither empty nor
 * NET_WORSE. With the server stopped, the same user-name request must fail with exactly NET_WORSE.
 */
package com.game.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.example.Host;
import com.game.sdk.StandInTest;
import com.game.sdk.bean.GetUserNameBean;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Tip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseNetTask's rules: code 0 reaches onSuccess, another code fails with the server's message, no answer is NET_WORSE. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest extends StandInTest {
    /**
     * Keeps whichever callback fired. done() is true once onSuccess got non-null data or onFail
     * got a non-null message, so a success carrying null would never count as done.
     */
    static class Result<T> implements IBaseCallBack<T> {
        T data;
        String fail;

        @Override
        public void onSuccess(T t) {
            data = t;
        }

        @Override
        public void onFail(String msg) {
            fail = msg;
        }

        boolean done() {
            return data != null || fail != null;
        }
    }

    @Test
    public void successWrongPasswordAndNoAnswer() {
        Result<GetUserNameBean> name = new Result<>();
        new GetUserNameTask(name).postExecute();
        assertTrue(Host.runUntil(name::done));
        assertTrue(name.fail, name.data.getUsername().length() > 0);

        Result<LoginUserBean> login = new Result<>();
        // The nanoTime suffix gives a user name that was never registered, so the failure comes
        // from the server and not from the network.
        new LoginUserNameTask(login, "nobody_" + System.nanoTime(), "wrongpass").postExecute();
        assertTrue(Host.runUntil(login::done));
        assertTrue(login.fail != null && !login.fail.isEmpty() && !login.fail.equals(Tip.NET_WORSE));

        // With the server stopped nothing answers, which is the case that must map to NET_WORSE.
        server.stop();
        Result<GetUserNameBean> none = new Result<>();
        new GetUserNameTask(none).postExecute();
        assertTrue(Host.runUntil(none::done));
        assertEquals(Tip.NET_WORSE, none.fail);
    }
}
