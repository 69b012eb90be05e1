/*
 * Robolectric tests of the pay bridge handler for WeChat (type 0), Alipay (1), web pay (5) and
 * unknown types. Results reach the page in several ways: through WXPayEntryActivity.onResp,
 * through a pause and resume of MainActivity, from an Alipay background thread waited on with
 * Page.await, or through handlers of the PayWebActivity page. Several checks call registered
 * first, so the device JSON is the last answer and any later change shows that something answered.
 */
package cn.taltara.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meldara.stores.imp.PayImpl;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import cn.galbera.gamebox.wxapi.PayWebActivity;
import cn.galbera.gamebox.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * An order with subject, money, user id and order id; webPay expects subject and money in the
     * pay page URL and the order id as _transactionid.
     */
    private static final String ORDER = "{\"subject\":\"gems\",\"money\":\"6\",\"user_id\":\"u1\",\"ad_orderId\":\"o1\"}";

    /**
     * The controller is kept so tests can pause and resume the activity.
     */
    private final ActivityController<MainActivity> controller = Page.launch();
    private final MainActivity activity = controller.get();

    /** WeChat's answer gives a toast and the code; a resume reports only a started payment, with its own result. */
    @Test
    public void weChatPay() throws Exception {
        Page.call(activity, "registered", "{}");
        // Before any payment a resume answers nothing, so the device JSON stays the last answer.
        controller.pause().resume();
        assertTrue(Page.answer(activity).contains("deviceCode"));

        // data and order_data are JSON objects encoded as strings inside the request, hence the
        // escaped quotes.
        Page.call(activity, "pay", "{\"type\":0,\"data\":\"{\\\"prepayid\\\":\\\"wx1\\\",\\\"sign\\\":\\\"s\\\"}\","
                + "\"order_data\":\"{\\\"ad_orderId\\\":\\\"o1\\\",\\\"money\\\":6}\"}");
        // Each WeChat answer reaches the page as its errCode in a code object, with its own toast
        // for cancel (-2), failure (-1) and success (0).
        assertEquals("{\"code\":-2}", weChatAnswers(-2));
        assertEquals("取消支付！", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"code\":-1}", weChatAnswers(-1));
        assertEquals("支付失败[-1]！", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"code\":0}", weChatAnswers(0));
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());

        // The first resume after the payment reports its last result, code 0.
        Page.call(activity, "registered", "{}");
        controller.pause().resume();
        assertEquals("{\"code\":0}", Page.answer(activity));
        // That report is given once: the next resume leaves the device JSON as the last answer.
        Page.call(activity, "registered", "{}");
        controller.pause().resume();
        assertTrue(Page.answer(activity).contains("deviceCode"));

        // Data that is not payment JSON fails at once with a toast, yet the next resume still
        // reports code -1.
        Page.call(activity, "pay", "{\"type\":0,\"data\":\"x\"}");
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        assertEquals("{\"code\":-1}", Page.answer(activity));
    }

    /** Alipay answers on its own thread with its status; no data object gives a toast. */
    @Test
    public void aliPay() throws Exception {
        // Type 1 takes an order string rather than JSON.
        Page.call(activity, "pay", "{\"type\":1,\"data\":\"app_id=1&biz_content=%7B%7D\"}");
        // The Alipay answer comes from another thread, so the test polls the main looper until the
        // page has one.
        Page.await(() -> Page.answer(activity) != null);
        // The status 5000 goes to the page as a string code; it is not 9000, so a failure toast
        // follows.
        assertEquals("{\"code\":\"5000\"}", Page.answer(activity));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Calling PayImpl directly with null data and a null callback only shows a toast.
        new PayImpl().pay(activity, 1, null, null);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** The web pay page loads with subject and money and serves its handlers. */
    @Test
    public void webPay() throws Exception {
        // Without data, the web pay type starts no activity.
        Page.call(activity, "pay", "{\"type\":5,\"url\":\"http://127.0.0.1:8080/pay\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        PayWebActivity payWeb = openWebPay(ORDER);
        // Subject and money from the order are added to the pay page URL as query parameters.
        assertEquals("http://127.0.0.1:8080/pay?subject=gems&money=6", shadowOf(Page.webView(payWeb)).getLastLoadedUrl());
        Page.call(payWeb, "PayForWeb", "");
        JSONObject order = new JSONObject(Page.answer(payWeb));
        // PayForWeb answers the order as JSON with isNewPay 1 and the order id inside
        // reyun_order's context.
        assertEquals(1, order.getInt("isNewPay"));
        assertEquals("o1", order.getJSONObject("reyun_order").getJSONObject("context").getString("_transactionid"));
        Page.call(payWeb, "CloseForWeb", "");
        assertTrue(payWeb.isFinishing());

        payWeb = openWebPay(ORDER);
        Page.call(payWeb, "PayNewForWeb", "");
        assertTrue(payWeb.isFinishing());
        // PayNewForWeb finishes the page after logging a URL that ends with rc_result and the raw
        // order JSON.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("?rc_result=" + ORDER)));
    }

    /** The mini program's answer gives one paid or unpaid toast; a paid one is tracked, with 0 when money is empty. */
    @Test
    public void miniProgramPayResult() {
        // Money is blanked so the tracked amount must fall back to 0.0.
        Page.call(openWebPay(ORDER.replace("\"6\"", "\"\"")), "PayNewForWeb", "");
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // An extMsg of "true" counts as paid, and any other value as unpaid.
        resp.extMsg = "true";
        Page.fromWeChat(resp);
        // The paid answer shows exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("Tracking").stream().anyMatch(log -> log.msg.equals("payment o1 weixinpay 0.0 CNY")));
        resp.extMsg = "fail";
        Page.fromWeChat(resp);
        assertEquals("未支付！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownPayTypeToasts() {
        Page.call(activity, "pay", "{\"type\":3}");
        assertEquals("支付方式不存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Plays WeChat's pay answer by calling onResp on a freshly set up WXPayEntryActivity, then
     * returns the page's last answer.
     */
    private String weChatAnswers(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        return Page.answer(activity);
    }

    private PayWebActivity openWebPay(String order) {
        // The order is sent as a JSON object here, not as a string, and PayWebActivity is built
        // from the intent MainActivity started.
        Page.call(activity, "pay", "{\"type\":5,\"url\":\"http://127.0.0.1:8080/pay\",\"data\":" + order + "}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(PayWebActivity.class, intent).setup().get();
    }
}
