package smoke;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void works() throws Exception {
        StandInServer s = StandInServer.start();
        s.route("/ping", ex -> "{\"a\":1}");
        String body = new OkHttpClient().newCall(new Request.Builder().url("https://api.pay.example/ping").build()).execute().body().string();
        assertEquals("{\"a\":1}", body);
        Robolectric.buildActivity(AppCompatActivity.class).setup();
    }
}
