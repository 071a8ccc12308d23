package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.sdk.base.tracking.ServerConfig;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.service.MainService;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** One query on each search screen: the list shows what the server finds, the blacklisted "(Karaoke)" song left out. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchTest {

    @Test
    public void bothSearchScreensListTheServersSongs() throws Exception {
        StubServer.start();
        // The server parameter that picks the MixerBox search screen, in the server's reply and in the loaded config.
        StubServer.setConfig(java.util.Collections.singletonMap("mb_search_enable", 1));
        ServerConfig store = ServerConfig.getInstance();
        JSONObject params = new JSONObject(TextUtils.isEmpty(store.getParamString()) ? "{}" : store.getParamString()).put("mb_search_enable", 1);
        for (String name : new String[]{"paramString", "paramJson"}) {
            Field f = ServerConfig.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(store, name.equals("paramJson") ? params : params.toString());
        }
        // The hourly alarm's first run fetches the SoundCloud client id the track search sends.
        Robolectric.buildService(MainService.class, new Intent("free.tube.music.player.cloud.downloader.action.REPEATING"))
                .create().startCommand(0, 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.toSearchActivity(host, "Nova Ray");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchNewActivity.class.getName(), next.getComponent().getClassName());
        SearchNewActivity mb = Robolectric.buildActivity(SearchNewActivity.class, next).setup().get();
        // The keyword is searched 200 ms on; the blacklist the screen asked for comes first.
        for (int i = 0; i < 100 && TextUtils.isEmpty(PrefStore.getInstance().getBlackMusicKeysJson()); i++) {
            Thread.sleep(20);
        }
        // The artist's header row, then the artist's song from MixerBox.
        assertEquals(Arrays.asList("Nova Ray", "Nova Ray - Neon Skyline"), titles(mb));

        SoundCloudActivity sc = Robolectric.buildActivity(SoundCloudActivity.class).setup().get();
        EditText edit = sc.findViewById(R.id.edit_text);
        edit.setText("Neon Skyline");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Neon Skyline"), titles(sc));
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The row titles of the screen's result list, once it shows any. */
    private static List<String> titles(Activity screen) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            idle();
            ListView list = screen.findViewById(R.id.list_view);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 6000);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView t = list.getChildAt(c).findViewById(R.id.title);
                if (t != null && t.isShown()) {
                    titles.add(t.getText().toString());
                }
            }
        }
        return titles;
    }
}
