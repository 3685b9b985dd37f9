/*
 * Checks RequstUitls.getMapForJson, which turns a JSON object into the form-field map a request
 * sends, and HTTP.doVolleyMapRequest against the test server that AppTestBase supplies through
 * server, app and waitUntil. The last test also changes the shared static HTTP.BASE_URL and
 * IMAGE_URL.
 */
package com.fenvinix.wqx.http;

import android.net.ConnectivityManager;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.http.httpbean.RequestValCode;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The form fields HTTP sends: a request bean as Gson writes it, turned into a map; a map as it is. */
public class RequstUitlsTest extends AppTestBase {

    @Test
    public void beanFieldsBecomeFormFieldsWithTheTokenAsUnderscoreToken() {
        RequestValCode bean = new RequestValCode();
        bean.setP("13800000001");
        bean.setCode("123456");
        bean.setTy("findpwd");
        bean.setToken("t0k");
        // Gson leaves null fields out by default, so only the four set fields reach the JSON. The
        // asserts expect the token under "_token", not "token", and the size of 4 rules out any
        // extra field.
        Map<String, String> form = RequstUitls.getMapForJson(new Gson().toJson(bean));
        assertEquals("13800000001", form.get("p"));
        assertEquals("123456", form.get("code"));
        assertEquals("findpwd", form.get("ty"));
        assertEquals("t0k", form.get("_token"));
        assertEquals(4, form.size());
    }

    @Test
    public void nullsAreSkippedAndNonObjectsGiveNoFields() {
        // A JSON null gives no entry at all, not an empty string, so only "b" is left. Text that
        // is not a JSON object, and null, give an empty map and no exception.
        Map<String, String> form = RequstUitls.getMapForJson("{\"a\":null,\"b\":\"x\"}");
        assertEquals(1, form.size());
        assertEquals("x", form.get("b"));
        assertTrue(RequstUitls.getMapForJson("not json").isEmpty());
        assertTrue(RequstUitls.getMapForJson(null).isEmpty());
    }

    @Test
    public void mapRequestsInFlightEachSendTheirOwnFieldsNoNetworkFailsAndTheReleaseTakesHttps() {
        // Only the first phone is registered, so the two logins in flight must get different
        // replies. Each listener writes to its own slot, which shows that the replies were not
        // crossed.
        server.addUser("13800000001", "123456");
        Map<String, String> known = new HashMap<>(), unknown = new HashMap<>();
        known.put("p", "13800000001");
        known.put("pwd", "123456");
        unknown.put("p", "13800000002");
        JSONObject[] replies = new JSONObject[2];
        HTTP.doVolleyMapRequest(HTTP.URL_TYPE.LOGIN, known, reply(replies, 0));
        HTTP.doVolleyMapRequest(HTTP.URL_TYPE.LOGIN, unknown, reply(replies, 1));
        // Replies arrive asynchronously, so waitUntil polls until both slots are filled. The known
        // phone gets code 1, and the unregistered one gets the server's "phone not registered"
        // message.
        waitUntil("both replies", () -> replies[0] != null && replies[1] != null);
        assertEquals(1, replies[0].optInt("code"));
        assertEquals("该手机号未注册", replies[1].optString("msg"));

        VolleyError[] failed = new VolleyError[1];
        // With no active network in the Robolectric shadow, the failure listener must already have
        // run when the call returns, because the assert that follows does not wait.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        HTTP.doVolleyMapRequest(HTTP.URL_TYPE.LOGIN, known, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject jsonObject) {
            }

            @Override
            public void onRequestFail(VolleyError error) {
                failed[0] = error;
            }
        });
        assertTrue(failed[0] != null);

        // setBaseUrl with the app's own type must give https for both the API host and the image
        // host.
        HTTP.setBaseUrl(HTTP.appType);
        assertTrue(HTTP.BASE_URL.startsWith("https://") && HTTP.IMAGE_URL.startsWith("https://"));
    }

    /**
     * Stores a success reply in slot i and ignores failures, so a failed request leaves its slot
     * null.
     */
    private static RequestListener reply(JSONObject[] replies, int i) {
        return new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject jsonObject) {
                replies[i] = jsonObject;
            }

            @Override
            public void onRequestFail(VolleyError error) {
            }
        };
    }
}
