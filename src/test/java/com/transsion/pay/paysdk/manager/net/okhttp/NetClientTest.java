/*
 * Posts through NetClient to the server StandInServer.start runs and checks what an ObjectCallBack
 * gets: a parsed ConfigResponse on a JSON reply, or the HTTP status as the error code when the
 * reply is not JSON. Replies arrive off the main thread, so await idles the main looper and sleeps
 * until the callback has recorded an event.
 */
package com.transsion.pay.paysdk.manager.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.ConfigResponse;
import com.transsion.pay.paysdk.manager.entity.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetClientTest {

    /** Records what an ObjectCallBack<ConfigResponse> receives. */
    static class Config extends ObjectCallBack<ConfigResponse> {
        /**
         * Holds either the response object or the Integer error code, in the order they arrive.
         */
        final List<Object> events = new ArrayList<>();

        @Override
        public void onResponse(Call call, ConfigResponse response) {
            events.add(response);
        }

        @Override
        public void onFailure(Call call, int errCode, String msg) {
            events.add(errCode);
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        // GlobalCache's context is set before any request is made.
        GlobalCache.getInstance().mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aPostAnswersTheTypedResponse() throws Exception {
        Request.ConfigRequest request = new Request.ConfigRequest();
        request.apiKey = "3000";
        request.countryCode = "NG";
        Config callback = new Config();
        NetClient.requestPost(ApiConsts.URL_CONFIG, request, callback);
        await(() -> !callback.events.isEmpty());

        ConfigResponse response = (ConfigResponse) callback.events.get(0);
        assertEquals("0000", response.code);
        assertEquals(-1, response.data.adjustMode);
    }

    @Test
    public void aReplyThatIsNoJsonFailsWithItsHttpStatus() throws Exception {
        Config callback = new Config();
        // This path answers something other than JSON, and its HTTP status 404 reaches onFailure
        // as errCode.
        NetClient.requestPost(ApiConsts.API_BASE_URL + "/trade/checkout/cashier?txnNum=0", callback);
        await(() -> !callback.events.isEmpty());

        assertEquals(List.of(404), callback.events);
    }

    /**
     * Polls at most 200 times, 50 ms apart (about 10 s), idling the main looper each round so
     * callbacks posted there run; the final assert fails with "timed out" if the condition never
     * held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
