/*
 * Runs AppActivity under Robolectric and drives the Huawei channel through UP.req as the game
 * would. It checks the UP_RESULT scripts that come back against the answers preset on
 * HMSAgent.Game and HMSAgent.Pay. Every test begins with sign-in succeeding, payments and order
 * queries answering UNPAID, and a GameLoginServer on the api_url port from Play.settings. results
 * re-parses every UP_RESULT script seen so far, and ask waits for the first one after them.
 */
package com.eq4096.up.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eq4096.up.core.Config;
import com.eq4096.up.core.UP;
import com.eq4096.up.core.callback_interface;
import com.eq4096.up.core.service;
import com.eq4096.up.utils.Http;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Play;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.GameLoginServer;

/** The Huawei channel, as the game asks for it through UP. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPluginTest {
    /**
     * The start of the script that service_callback builds for a reply that is not a
     * callback_interface.
     */
    private static final String PREFIX = "CSEvent.sendEvent('UP_RESULT',";
    private ActivityController<AppActivity> app;
    private GameLoginServer server;
    private JSONObject huawei;

    @Before
    public void start() throws Exception {
        // HMSAgent's answers are static and outlast a test, so each test resets them before the
        // activity starts.
        HMSAgent.Game.setLoginResult(0);
        HMSAgent.Pay.setPayResult(HMSAgent.Pay.UNPAID, null);
        HMSAgent.Pay.setOrderResult(HMSAgent.Pay.UNPAID, null);
        server = new GameLoginServer(Play.port(Play.settings(), "api_url"));
        app = Robolectric.buildActivity(AppActivity.class).setup();
        huawei = new JSONObject(service.config.getString("huawei_params"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static List<JSONObject> results() throws Exception {
        List<JSONObject> results = new ArrayList<JSONObject>();
        for (String script : Play.scripts()) {
            if (script.startsWith(PREFIX)) {
                // Cuts at the last comma because the result JSON has commas of its own:
                // CSEvent.sendEvent('UP_RESULT',{"ret":0,"x":1},0) keeps {"ret":0,"x":1}.
                results.add(new JSONObject(script.substring(PREFIX.length(), script.lastIndexOf(','))));
            }
        }
        return results;
    }

    private static JSONObject ask(String request) throws Exception {
        // With 2 results already seen, this waits for a third and returns results().get(2), which
        // is this request's answer if no other reply lands first.
        final int before = results().size();
        UP.req(request);
        Play.until(() -> results().size() > before);
        return results().get(before);
    }

    private static String pay(String orderId) {
        // Lenient JSON with single quotes and bare keys, which org.json's parser accepts.
        return "{method:'pay',data:{orderId:'" + orderId + "',price:'6.00',item_name:'珍珠',item_desc:'60 颗珍珠'}}";
    }

    private String signed(Object result) throws Exception {
        // Signs with the private key in huawei_params, so a test can build an answer whose sign
        // matches its fields as they are at signing time.
        return PaySignUtil.calculateSignString(result, huawei.getString("rsakey"));
    }

    @Test
    public void initialisesFollowsTheActivityAndNeedsItsParams() throws Exception {
        // Expects start to set huawei_init to 1 and show the float window, pause and resume to
        // hide and show it, and destroy to reset huawei_init to 0.
        assertEquals(1, service.config.getInt("huawei_init"));
        assertTrue(HMSAgent.Game.floatWindowShown);
        app.pause();
        Play.until(() -> !HMSAgent.Game.floatWindowShown);
        app.resume();
        Play.until(() -> HMSAgent.Game.floatWindowShown);
        app.pause().stop().destroy();
        assertEquals(0, service.config.getInt("huawei_init"));

        JSONObject info = new JSONObject(new HuaweiPlugin().getInfo());
        assertEquals("HUAWEI", info.getString("name"));
        assertEquals("[\"login\",\"pay\",\"get_user_info\"]", info.getJSONArray("support").toString());

        service.config.remove("huawei_params");
        UP.start(app.get(), service.config);
        assertEquals(0, service.config.getInt("huawei_init"));
    }

    @Test
    public void logsInOnceThroughTheGameServer() throws Exception {
        JSONObject login = ask("{method:'login'}");
        assertEquals(0, login.getInt("ret"));
        String userId = login.getString("userId");
        assertTrue(userId.startsWith("HUAWEI_"));
        assertEquals(userId, login.getJSONObject("data").getString("uid"));
        // With the server stopped, the second login must still succeed with the same userId, so
        // the first sign-in has to be kept.
        server.stop();
        JSONObject again = ask("{method:'login'}");
        assertEquals(0, again.getInt("ret"));
        assertEquals(userId, again.getString("userId"));
        assertEquals(userId, ask("{method:'get_user_info'}").getJSONObject("data").getString("uid"));
        // A fresh activity is expected to ask the stopped server again, giving -2.
        app = Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("server unreachable", -2, ask("{method:'login'}").getInt("ret"));
    }

    @Test
    public void userInfoSignsInFirstAndAFailedSignInIsMinusTwo() throws Exception {
        assertTrue(ask("{method:'get_user_info'}").getJSONObject("data").getString("uid").startsWith("HUAWEI_"));
        app = Robolectric.buildActivity(AppActivity.class).setup();
        // Sign-in failure code 6003 must come out as ret -2 with the code as its error string.
        HMSAgent.Game.setLoginResult(6003);
        assertEquals(-2, ask("{method:'get_user_info'}").getInt("ret"));
        JSONObject failed = ask("{method:'login'}");
        assertEquals(-2, failed.getInt("ret"));
        assertEquals("6003", failed.getString("error"));
    }

    @Test
    public void paysSignedAndChecksTheAnswersSign() throws Exception {
        // Payment answers UNPAID by default; the request must carry orderId as requestId, price as
        // amount, and a sign that the public key verifies.
        JSONObject unpaid = ask(pay("A1"));
        assertEquals("pay_result", unpaid.getString("method"));
        assertEquals(-2, unpaid.getInt("ret"));
        assertEquals("A1", HMSAgent.Pay.request.requestId);
        assertEquals("6.00", HMSAgent.Pay.request.amount);
        assertTrue(PaySignUtil.checkSign(HMSAgent.Pay.request, huawei.getString("rsakey_public")));
        HMSAgent.Pay.setPayResult(30008, null);
        assertEquals("other error", -2, ask(pay("A3")).getInt("ret"));

        PayResultInfo paid = new PayResultInfo();
        paid.requestId = "A2";
        paid.amount = "6.00";
        paid.sign = signed(paid);
        HMSAgent.Pay.setPayResult(0, paid);
        JSONObject result = ask(pay("A2"));
        assertEquals("A2", result.getJSONObject("data").getString("orderId"));
        assertEquals(0, result.getInt("ret"));
    }

    @Test
    public void unsettledOrdersAreSavedAndCheckedUntilSettledOnce() throws Exception {
        PayResultInfo forged = new PayResultInfo();
        forged.requestId = "B1";
        // Signed before amount changes to 0.01, so the sign no longer matches the content and the
        // payment must be refused.
        forged.sign = signed(forged);
        forged.amount = "0.01";
        HMSAgent.Pay.setPayResult(0, forged);
        JSONObject failed = ask(pay("B1"));
        assertEquals("B1", failed.getJSONObject("data").getString("orderId"));
        assertEquals(-2, failed.getInt("ret"));
        // The refused order is expected to end up cleared, leaving huaweiorder.json as an empty
        // JSON object.
        Play.until(() -> "{}".equals(Http.readFile(Config.getFile(UP.app, "huaweiorder.json"))));

        OrderResult order = new OrderResult();
        order.requestId = "B2";
        order.amount = "6.00";
        order.sign = signed(order);
        // Payment fails with 30002, but the order query finds B2 paid and signed, which must
        // settle it with ret 0.
        HMSAgent.Pay.setPayResult(30002, null);
        HMSAgent.Pay.setOrderResult(0, order);
        JSONObject settled = ask(pay("B2"));
        assertEquals("B2", settled.getJSONObject("data").getString("orderId"));
        assertEquals(0, settled.getInt("ret"));
        Play.until(() -> "{}".equals(Http.readFile(Config.getFile(UP.app, "huaweiorder.json"))));
        int b1 = 0;
        // Exactly one reply naming B1 shows that the order was not reported again while B2 was
        // checked.
        for (JSONObject reply : results()) {
            b1 += reply.toString().contains("\"orderId\":\"B1\"") ? 1 : 0;
        }
        assertEquals("B1 reported once", 1, b1);
    }

    @Test
    public void aCheckedOrderIsToldToItsOwnPayer() throws Exception {
        HuaweiPlugin plugin = new HuaweiPlugin();
        HMSAgent.Pay.setPayResult(30002, null);
        HMSAgent.Pay.setOrderResult(30002, null);
        // Called directly with a null reply, so C1's result goes out as a script; payment and
        // query both fail, giving -2.
        plugin.exec(pay("C1"), null);
        Play.until(() -> results().size() == 1);
        assertEquals(-2, results().get(0).getInt("ret"));

        OrderResult order = new OrderResult();
        order.requestId = "C1";
        order.amount = "6.00";
        order.sign = signed(order);
        HMSAgent.Pay.setOrderResult(0, order);
        final List<String> heard = new ArrayList<String>();
        // The order check now finds C1 paid: C1's result must reach the script rather than C2's
        // callback, while C2's callback hears only C2.
        plugin.exec(pay("C2"), new callback_interface() {
            public void callback_fun(Object result, int success) {
                heard.add((String) result);
            }
        });
        Play.until(() -> results().size() == 2 && heard.size() == 1);
        assertEquals("C1", results().get(1).getJSONObject("data").getString("orderId"));
        assertEquals(0, results().get(1).getInt("ret"));
        assertEquals("C2", new JSONObject(heard.get(0)).getJSONObject("data").getString("orderId"));
    }
}
