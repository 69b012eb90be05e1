/*
 * Robolectric tests of the login and registered bridge handlers. Each test drives a MainActivity
 * launched through Page and calls a handler as the page's script would. It then checks the last
 * answer the page received or the latest toast. Sign-in apps are played by answering the
 * activity-for-result that login started (answerSignIn), and WeChat through Page.fromWeChat.
 * Tokens reach the page RSA-encrypted, so decrypt uses the private key from the test resources,
 * which must pair with assets/rsa_public_key.pem.
 */
package cn.taltara.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wtsdk.constant.Constant;
import com.wtsdk.proxy.KeyProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Scanner;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * JUnit builds a new test instance per test, so each test gets a freshly launched activity.
     */
    private final MainActivity activity = Page.launch().get();

    /** The page gets the device JSON; appid only while gametag is set. */
    @Test
    public void registeredAnswersDeviceJson() throws Exception {
        // OAID is static and the registered handler reads it on each call, so setting it after
        // launch still reaches the answer.
        Constant.OAID = "oaid-1";
        Page.call(activity, "registered", "{}");
        JSONObject device = new JSONObject(Page.answer(activity));
        assertEquals("oaid-1", device.getString("oaid"));
        // With no readable IMEI, the answer's imei matches its deviceCode.
        assertEquals(device.getString("deviceCode"), device.getString("imei"));
        assertEquals("1", device.getString("appid"));
        assertEquals("", device.getString("phone"));

        // Blanking gametag in the shared KeyProxy instance drops appid from the next answer.
        KeyProxy.INSTANCE.gametag = "";
        Page.call(activity, "registered", "{}");
        assertFalse(new JSONObject(Page.answer(activity)).has("appid"));
    }

    /** With WeChat missing a toast says so; WeChat's answer goes back as code and state, a cancel not. */
    @Test
    public void weChatLogin() throws Exception {
        // Type 0 is the WeChat login; the emulated device has no WeChat app, so the call only
        // shows a toast.
        Page.call(activity, "login", "{\"type\":0}");
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp cancel = new SendAuth.Resp();
        // -2 is the WeChat SDK's user-cancel code; such an answer must not reach the page, so no
        // answer exists yet.
        cancel.errCode = -2;
        Page.fromWeChat(cancel);
        assertNull(Page.answer(activity));
        // errCode keeps its default of 0, success, so this answer passes its code and state to the
        // page.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        resp.state = "42";
        Page.fromWeChat(resp);
        JSONObject answer = new JSONObject(Page.answer(activity));
        assertEquals("auth-code", answer.getString("code"));
        assertEquals("42", answer.getString("state"));
    }

    /** Cancel and error give toasts; the QQ app's answer, and then the session it gave, give the page the RSA-encrypted access token. */
    @Test
    public void qqLogin() throws Exception {
        // Type 1 starts the QQ sign-in activity with request code 11101, which answerSignIn
        // checks.
        Page.call(activity, "login", "{\"type\":1}");
        answerSignIn(11101, Activity.RESULT_CANCELED, null);
        assertEquals("登录取消！", ShadowToast.getTextOfLatestToast());

        Page.call(activity, "login", "{\"type\":1}");
        // The error extras become one toast of the form code, msg, detail.
        answerSignIn(11101, Activity.RESULT_OK, new Intent().putExtra("key_error_code", 100030)
                .putExtra("key_error_msg", "denied").putExtra("key_error_detail", "d"));
        assertEquals("code:100030, msg:denied, detail:d", ShadowToast.getTextOfLatestToast());

        Page.call(activity, "login", "{\"type\":1}");
        // key_response carries openid, access_token and expires_in, and only the encrypted token
        // is read back.
        answerSignIn(11101, Activity.RESULT_OK, new Intent()
                .putExtra("key_response", "{\"openid\":\"o1\",\"access_token\":\"qq-token\",\"expires_in\":\"7776000\"}"));
        assertEquals("qq-token", decrypt(new JSONObject(Page.answer(activity)).getString("token")));

        // The registered call first makes the device JSON the last answer, so a token read
        // afterwards must come from the second login, which starts no sign-in activity.
        Page.call(activity, "registered", "{}");
        Page.call(activity, "login", "{\"type\":1}");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("qq-token", decrypt(new JSONObject(Page.answer(activity)).getString("token")));
    }

    /** The Weibo app's answer gives the page the encrypted token and uid; cancel and failure give toasts. */
    @Test
    public void weiboLogin() throws Exception {
        // Type 2 starts the Weibo sign-in activity with request code 2001.
        Page.call(activity, "login", "{\"type\":2}");
        answerSignIn(2001, Activity.RESULT_OK, new Intent().putExtra("access_token", "wb-token")
                .putExtra("uid", "5001").putExtra("expires_in", 3600L));
        JSONObject answer = new JSONObject(Page.answer(activity));
        assertEquals("wb-token", decrypt(answer.getString("token")));
        // The uid is encrypted as well as the token.
        assertEquals("5001", decrypt(answer.getString("uid")));
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

        Page.call(activity, "login", "{\"type\":2}");
        answerSignIn(2001, Activity.RESULT_CANCELED, null);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());

        Page.call(activity, "login", "{\"type\":2}");
        // The text of the error extra is shown as the toast.
        answerSignIn(2001, Activity.RESULT_OK, new Intent().putExtra("error", "expired"));
        assertEquals("expired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownLoginTypeToasts() {
        // Type 7 matches no login method.
        Page.call(activity, "login", "{\"type\":7}");
        assertEquals("登录方式不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Hands the sign-in app's answer to the request that the login started. */
    private void answerSignIn(int requestCode, int resultCode, Intent data) {
        // Takes the next activity started for result, checks its request code and feeds the result
        // back, so MainActivity.onActivityResult forwards it to the login.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    private static String decrypt(String base64) throws Exception {
        String pem;
        try (InputStream in = LoginTest.class.getResourceAsStream("/rsa_private_key.pem")) {
            // Reads the PKCS#8 private key PEM from the test classpath as one token.
            pem = new Scanner(in, "US-ASCII").useDelimiter("\\A").next();
        }
        // After the header and footer are removed, the MIME decoder skips the line breaks left in
        // the body.
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The padding must match RSAUtil's cipher, or decryption fails.
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
