package free.tube.music.player.cloud.downloader.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.common.sdk.base.tracking.TestParams;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.SearchNewActivity;
import free.tube.music.player.cloud.downloader.dialog.AdDialog2;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The search pop: loaded when the search screen opens, shown as AdDialog2 after a search, then held back by its gap. */
@RunWith(RobolectricTestRunner.class)
public class SearchPopManagerTest {
    private String params;

    @After
    public void tearDown() {
        TestParams.set(params);
    }

    private static void search(SearchNewActivity activity, String keyword) {
        EditText edit = activity.findViewById(R.id.edit_text);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aSearchShowsTheLoadedPopThenItsGapHoldsTheNext() throws Exception {
        // From install on: enabled, 30 min between search pops, no gap to the other ads; style 0 (AdDialog2).
        params = TestParams.set("{\"sch_pop_limit_local\": 0, \"sch_pop_style\": 0, \"sch_pop_rule\": {\"0,end\": \"1,30,0,0,1,1\"}}");
        PrefStore.getInstance().setSearchPopAdLastShowTime(0);
        AdTests.renew(SearchPopManager.class, "instance");
        SearchNewActivity activity = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        search(activity, "rain");
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop instanceof AdDialog2);
        assertTrue(pop.isShowing());
        pop.dismiss();

        search(activity, "sun");
        assertSame(pop, ShadowDialog.getLatestDialog());
        assertFalse(pop.isShowing());
    }
}
