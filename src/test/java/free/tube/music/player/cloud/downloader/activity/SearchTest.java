package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.sdk.base.tracking.ServerConfig;
import com.common.sdk.base.tracking.TestParams;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.helper.SearchHistoryUtils;
import free.tube.music.player.cloud.downloader.service.PlayHost;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The search screens against the stub server's catalogue; the blacklisted "(Karaoke)" song is left out of results. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void bothSearchScreensListTheServersSongs() throws Exception {
        start();
        // The server parameter that picks the MixerBox search screen.
        param("mb_search_enable", 1);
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

    /** Typing shows the suggester's words and a tap searches one; an empty query only asks for a word; no match shows the empty view. */
    @Test
    public void suggestionEmptyAndUnmatchedQueries() throws Exception {
        start();
        SearchNewActivity mb = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
        EditText edit = mb.findViewById(R.id.edit_text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(mb.getString(R.string.search_please_input), ShadowToast.getTextOfLatestToast());
        assertTrue(mb.findViewById(R.id.search_recommend_view).isShown());

        edit.setText("Neo");
        ListView suggestions = mb.findViewById(R.id.search_think_listview);
        for (int i = 0; i < 100 && !suggestions.isShown(); i++) {
            idle();
        }
        assertEquals(Arrays.asList("Neon Skyline", "Neon Skyline (Karaoke)"), texts(suggestions, R.id.candidate_tv));
        suggestions.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Nova Ray - Neon Skyline"), titles(mb));

        mb.findViewById(R.id.search).performClick();
        edit.setText("Qwxz");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 100 && !mb.findViewById(R.id.empty_view).isShown(); i++) {
            idle();
        }
        assertTrue(mb.findViewById(R.id.empty_view).isShown());
        assertFalse(mb.findViewById(R.id.list_view).isShown());
    }

    /** Each search goes first in the history, which shows the newest 10; one entry or all can be deleted. */
    @Test
    public void historyShowsTheNewestTenAndDeletes() throws Exception {
        start();
        SearchNewActivity mb = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            SearchHistoryUtils.insertHistoryInfoToDatabase(mb, "Song " + i);
            Thread.sleep(5);
        }
        EditText edit = mb.findViewById(R.id.edit_text);
        edit.setText("Nova Ray");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mb.findViewById(R.id.search).performClick();
        ListView history = mb.findViewById(R.id.search_history_listview);
        List<String> shown = texts(history, R.id.history_name_tv);
        assertEquals(Arrays.asList("Nova Ray", "Song 9", "Song 8", "Song 7", "Song 6", "Song 5", "Song 4", "Song 3", "Song 2", "Song 1"), shown);

        history.getChildAt(2).findViewById(R.id.delete_history_view).performClick();
        assertEquals(Arrays.asList("Nova Ray", "Song 8", "Song 7", "Song 6", "Song 5", "Song 4", "Song 3", "Song 2", "Song 1", "Song 0"),
                texts(history, R.id.history_name_tv));
        mb.findViewById(R.id.clean_history_tv).performClick();
        assertEquals(new ArrayList<String>(), texts(history, R.id.history_name_tv));
        assertEquals(mb.getString(R.string.no_history), ((TextView) mb.findViewById(R.id.history_title_tv)).getText().toString());
    }

    /** A tap on a result plays its stream; the now-playing screen shows it playing, with its progress. */
    @Test
    public void tappedResultPlays() throws Exception {
        PlayHost host = start();
        String stream = "https://music.api-host.example/stream/auroraBoat2.wav";
        SearchNewActivity mb = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
        EditText edit = mb.findViewById(R.id.edit_text);
        edit.setText("Paper Boats");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Aurora Lane - Paper Boats"), titles(mb));
        ListView list = mb.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(1), 1, 1);
        for (int i = 0; i < 50 && !host.playing(stream); i++) {
            host.run(100);
        }
        assertTrue(host.playing(stream));
        Activity nowPlaying = host.activities.get(0).get();
        TextView played = nowPlaying.findViewById(R.id.tv_music_duration_played);
        for (int i = 0; i < 30 && !played.getText().toString().equals("00:01"); i++) {
            host.run(100);
        }
        assertEquals(nowPlaying.getString(R.string.icon_pause_large), ((TextView) nowPlaying.findViewById(R.id.playing_play)).getText().toString());
        assertEquals("00:01", played.getText().toString());
        host.destroy();
    }

    /** A SoundCloud playlist saved from the results shows in the Library; the YouTube row opens the web page, or the in-app YouTube search. */
    @Test
    public void soundCloudPlaylistSavedAndYoutubeFallback() throws Exception {
        start();
        param("enable_sc_plist", 1);
        SoundCloudActivity sc = Robolectric.buildActivity(SoundCloudActivity.class).setup().get();
        EditText edit = sc.findViewById(R.id.edit_text);
        edit.setText("Late Night");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        sc.findViewById(R.id.rbtn_main_tab_library).performClick();
        View save = null;
        for (int i = 0; i < 100 && (save == null || !save.isShown()); i++) {
            idle();
            save = sc.findViewById(R.id.favorite_button);
        }
        save.performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_main_tab_library).performClick();
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertEquals(Arrays.asList("Late Night Beats"), texts(main.findViewById(R.id.collection_recyclerView), R.id.playlist_name));

        edit.setText("Neon Skyline");
        param("search_ytb_enable", 0);
        sc.findViewById(R.id.search_on_youtube_view).performClick();
        Intent web = shadowOf(sc).getNextStartedActivity();
        assertEquals(YoutubeWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.youtube.com/results?search_query=Neon Skyline", web.getStringExtra("url"));
        param("search_ytb_enable", 1);
        sc.findViewById(R.id.search_on_youtube_view).performClick();
        Intent next = shadowOf(sc).getNextStartedActivity();
        assertEquals(YoutubeSearchResultActivity.class.getName(), next.getComponent().getClassName());
        YoutubeSearchResultActivity yt = Robolectric.buildActivity(YoutubeSearchResultActivity.class, next).setup().get();
        // Paging on past the last page adds nothing.
        assertEquals(Arrays.asList("Nova Ray - Neon Skyline"), titles(yt));
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(Arrays.asList("Nova Ray - Neon Skyline"), titles(yt));
    }

    /** The app's services, whose hourly alarm's first run fetches the SoundCloud client id and YouTube key. */
    private static PlayHost start() throws Exception {
        PlayHost host = new PlayHost();
        host.startServices();
        return host;
    }

    /** A server parameter, in the server's reply and in the loaded config. */
    private static void param(String key, int value) throws Exception {
        StubServer.setConfig(java.util.Collections.singletonMap(key, value));
        String params = ServerConfig.getInstance().getParamString();
        TestParams.set(new JSONObject(TextUtils.isEmpty(params) ? "{}" : params).put(key, value).toString());
    }

    /** The shown texts of the given view id under root, once laid out. */
    private static List<String> texts(View root, int id) throws Exception {
        idle();
        root.measure(0, 0);
        root.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The row titles of the screen's result list as the frames lay it out (a hidden list is not laid out), once it shows any. */
    private static List<String> titles(Activity screen) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            idle();
            ListView list = screen.findViewById(R.id.list_view);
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
