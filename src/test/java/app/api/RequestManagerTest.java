/*
 * Drives RequestManager.sendHttpRequest against a one-shot local HTTP server to pin down how the
 * reply envelope becomes a result. A code 200 object has its data unwrapped, while a 200 array
 * comes back inside the whole envelope. Codes 310 and 503 return the whole JSON, other codes
 * become an Error, and a body that is not JSON gives null. Further tests check the headers built
 * from saved user info, the password digest and the language-to-header mapping.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.R;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.utils.AppPreferences;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

/** How RequestManager sends a task and reads the answer (the envelope rules every screen relies on). */
public class RequestManagerTest extends AppTestBase {
    /**
     * Headers of the latest request the fixture saw. They are written on the server's thread and
     * read after the call returns.
     */
    private Headers received;

    /** Sends one task to a one-shot local server that answers with the given body. */
    private Object answer(String body, HashMap<String, Object> params) throws Exception {
        HttpServer fixture = answering(body, headers -> received = headers);
        try {
            // The fixture's address goes under the url key, which sends this task to the fixture.
            // Its "/" context answers any path, /x included.
            params.put("url", "http://127.0.0.1:" + fixture.getAddress().getPort() + "/x");
            RequestManager manager = RequestManager.getInstance(app);
            // The task is sent and its parsed result comes straight back to the test.
            return manager.sendHttpRequest(params, new RequestTask(app, null, params), true);
        } finally {
            // Stopped at once after each call, so every answer comes from its own server and port.
            fixture.stop(0);
        }
    }

    @Test
    public void answersAreUnwrappedKeptOrTurnedIntoErrors() throws Exception {
        Object object = answer("{\"code\":200,\"data\":{\"name\":\"Shop\"}}", RequestManager.buildRemindNumParams());
        assertEquals("Shop", ((JSONObject) object).getString("name"));
        // An array under data cannot be unwrapped to a JSONObject, so the whole envelope is
        // returned and the array is read from its data key.
        Object array = answer("{\"code\":200,\"data\":[1,2]}", RequestManager.buildRemindNumParams());
        assertEquals(2, ((JSONObject) array).getJSONArray("data").length());
        Object expired = answer("{\"code\":310,\"msg\":\"expired\"}", RequestManager.buildRemindNumParams());
        assertEquals(310, ((JSONObject) expired).getInt("code"));
        Object maintenance = answer("{\"code\":503,\"msg\":\"m\",\"en_msg\":\"e\"}", RequestManager.buildRemindNumParams());
        assertEquals("e", ((JSONObject) maintenance).getString("en_msg"));
        // For other codes the msg becomes the Error's message. With no msg, the message is the
        // unknown-message string followed by the code, for example 401.
        assertEquals("bad", ((Error) answer("{\"code\":400,\"msg\":\"bad\"}", RequestManager.buildRemindNumParams())).getMessage());
        assertEquals(app.getString(R.string.message_unkown) + 401,
                ((Error) answer("{\"code\":401}", RequestManager.buildRemindNumParams())).getMessage());
        // A body that is not JSON yields null rather than an Error.
        assertNull(answer("<html>down</html>", RequestManager.buildRemindNumParams()));
    }

    @Test
    public void headersCarryTokenLanguageAndPushId() throws Exception {
        // Saved user info supplies the token and the language list. The entry with opt 1, cht, is
        // the chosen language.
        AppPreferences.saveUserInfo(app, new JSONObject(
                "{\"token\":\"T1\",\"langs\":[{\"lang_code\":\"en\",\"opt\":0},{\"lang_code\":\"cht\",\"opt\":1}]}"));
        answer("{\"code\":200,\"data\":{}}", RequestManager.buildLoginParams("a", "b"));
        assertEquals("T1", received.getFirst("XPS-Usertoken"));
        assertEquals("zh-hk", received.getFirst("Accept-Language"));
        assertEquals("15", received.getFirst("XPS-Version"));
        // The push id header is non-empty and equals the device token that AppPreferences holds.
        assertFalse(received.getFirst("XPS-Pushid").isEmpty());
        assertEquals(received.getFirst("XPS-Pushid"), AppPreferences.getDeviceToken(app));
    }

    @Test
    public void passwordsAreSaltedAndHashedTwice() {
        // The expected digest is fixed for this input, so any change to the salt or the rounds
        // changes it.
        assertEquals("24ade668e705603e49e4d0381d7a67b7", RequestManager.hashWithSalt("merchant123"));
    }

    @Test
    public void chosenLanguageMapsToItsHeaderValue() throws Exception {
        RequestManager manager = RequestManager.getInstance(app);
        // With no saved languages, the header value defaults to en-us.
        assertEquals("en-us", manager.getLanguage());
        String[][] cases = {{"zh", "zh-cn"}, {"cht", "zh-hk"}, {"en", "en-us"}};
        for (String[] c : cases) {
            // Each pass replaces the saved user info with one chosen language.
            AppPreferences.saveUserInfo(app, new JSONObject("{\"langs\":[{\"lang_code\":\"" + c[0] + "\",\"opt\":1}]}"));
            assertEquals(c[1], manager.getLanguage());
        }
    }
}
