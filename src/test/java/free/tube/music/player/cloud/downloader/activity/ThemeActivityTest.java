package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** Skins from the server: one is downloaded and applied, the other's download is refused. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThemeActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void serverSkinRecoloursTheScreenAndAFailedOneChangesNothing() throws Exception {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView list = themes.findViewById(R.id.recycler_view);
        TextView title = themes.findViewById(R.id.title_name);
        assertEquals(themes.getColor(R.color.theme_colorMainHighlight), title.getCurrentTextColor());

        // The built-in skin, then the server's "Deep Blue" (id blue) and "Forest" (refused).
        waitFor(list, 0, themes.getString(R.string.theme_using));
        assertEquals("Deep Blue", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        use(list, 1);
        waitFor(list, 1, themes.getString(R.string.theme_using));
        assertEquals(themes.getColor(R.color.theme_colorMainHighlight_blue), title.getCurrentTextColor());

        use(list, 2);
        for (int i = 0; i < 200 && !themes.getString(R.string.theme_download_fail).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        waitFor(list, 1, themes.getString(R.string.theme_using));
        assertEquals(themes.getString(R.string.theme_using), ((TextView) list.getChildAt(1).findViewById(R.id.state)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.state_layout).getVisibility());
        assertEquals(themes.getColor(R.color.theme_colorMainHighlight_blue), title.getCurrentTextColor());
    }

    private static void use(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.use).performClick();
    }

    /** Runs the main looper until the list shows three skins and the one at position has the state text. */
    private static void waitFor(RecyclerView list, int position, String state) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            View item = list.getChildAt(position);
            if (list.getChildCount() == 3 && item.findViewById(R.id.state_layout).getVisibility() == View.VISIBLE
                    && state.contentEquals(((TextView) item.findViewById(R.id.state)).getText())) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
