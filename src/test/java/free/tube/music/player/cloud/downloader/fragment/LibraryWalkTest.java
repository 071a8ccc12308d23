package free.tube.music.player.cloud.downloader.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.permissionutil.PermissionConstants;
import free.tube.music.player.cloud.downloader.activity.*;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.*;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.service.MusicDataService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import stubdevice.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class LibraryWalkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    free.tube.music.player.cloud.downloader.service.PlayHost host;
    private void settle() {
        try { host.run(1000); } catch (Exception e) { throw new RuntimeException(e); }
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try { Thread.sleep(5); } catch (InterruptedException e) { return; }
        }
    }

    private void song(String name) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(folder.getRoot(), name)))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + 480000));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeInt(Integer.reverseBytes(0x00010001));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(0x00080001));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(480000));
        }
    }

    static String rows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append("[").append(((TextView) list.getChildAt(i).findViewById(R.id.playlist_name)).getText()).append(" ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.playlist_song_count)).getText()).append("]");
        }
        return sb.toString();
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append("'").append(((TextView) v).getText()).append("' ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private void menu(Activity host, int index) {
        settle();
        DialogFragment f = (DialogFragment) host.getFragmentManager().findFragmentByTag("music_menu");
        RecyclerView r = f.getDialog().findViewById(R.id.recycler_view_menu);
        System.out.println("WALK menu: " + texts(r));
        r.getChildAt(index).performClick();
        settle();
    }

    private void create(Activity a, String name) {
        a.findViewById(R.id.playlist_create).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_text)).setText(name);
        d.findViewById(R.id.button).performClick();
        settle();
        System.out.println("WALK winvis " + a.findViewById(R.id.playlist_create).getWindowVisibility());
        System.out.println("WALK create '" + name + "' toast=" + ShadowToast.getTextOfLatestToast() + " showing=" + d.isShowing());
    }

    @Test
    public void walk() throws Exception {
        host = new free.tube.music.player.cloud.downloader.service.PlayHost();
        host.openActivities = false;
        song("Ann - One.mp3");
        song("Ann - Two.mp3");
        song("Bob - Three.mp3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.storagePhonePermissions);
        free.tube.music.player.cloud.downloader.DeviceHost.installMusic(folder.getRoot());
        MusicDataDispatcher.getInstance().updateLocalMusic(null);
        settle();

        org.robolectric.android.controller.ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        System.out.println("WALK v0 " + main.getWindow().getDecorView().getWindowVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("WALK v1 " + main.getWindow().getDecorView().getWindowVisibility());
        settle();
        System.out.println("WALK v2 " + main.getWindow().getDecorView().getWindowVisibility());
        main.findViewById(R.id.rbtn_main_tab_library).performClick();
        settle();
        RecyclerView playlists = main.findViewById(R.id.recyclerView_playlist);
        System.out.println("WALK winvis " + playlists.getWindowVisibility() + " decor=" + main.getWindow().getDecorView().getVisibility() + " finishing=" + main.isFinishing() + " started=" + shadowOf(main).peekNextStartedActivity() + " app=" + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        System.out.println("WALK start " + texts(main.findViewById(R.id.library_content)));
        create(main, "");
        create(main, "Mine");
        create(main, "Other");
 System.out.println("WALK adapter " + playlists.getAdapter().getItemCount() + " h=" + playlists.getHeight() + " lp=" + playlists.isLayoutRequested() + " root=" + playlists.getRootView().isLayoutRequested() + " attached=" + playlists.isAttachedToWindow() + " shown=" + playlists.isShown() + " winvis=" + playlists.getWindowVisibility());
        System.out.println("WALK rv frozen=" + playlists.isLayoutFrozen() + " pending=" + playlists.hasPendingAdapterUpdates() + " mh=" + playlists.getMeasuredHeight() + " parentH=" + ((View) playlists.getParent()).getHeight() + " scrollH=" + ((View) playlists.getParent().getParent()).getHeight() + " lmChildren=" + playlists.getLayoutManager().getChildCount());
        playlists.getRootView().requestLayout(); settle();
        System.out.println("WALK after relayout " + rows(playlists) + " h=" + playlists.getHeight());
        System.out.println("WALK lists " + rows(playlists) + " manage=" + main.findViewById(R.id.playlist_manager).getVisibility());

        List<MusicInfo> all = MusicQuery.getAllMusic(RuntimeEnvironment.getApplication()).blockingFirst();
        System.out.println("WALK songs " + all.size());
        for (MusicInfo s : all) {
            MusicMenuUtil.showMusicMenu(main.getFragmentManager(), s);
            menu(main, 3);
            Intent add = shadowOf(main).getNextStartedActivity();
            System.out.println("WALK add intent " + add);
            AddMusicToPlaylistActivity picker = Robolectric.buildActivity(AddMusicToPlaylistActivity.class, add).setup().get();
            settle();
            ListView lv = picker.findViewById(R.id.list_view);
            System.out.println("WALK picker " + texts(lv));
            lv.performItemClick(lv.getChildAt(1), 1, 1);
            settle();
        }
        System.out.println("WALK after add " + rows(playlists) + " toast=" + ShadowToast.getTextOfLatestToast());

        // rename Other via row menu
        playlists.getChildAt(2).findViewById(R.id.action_menu).performClick();
        menu(main, 4);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_value)).setText("Gym");
        rename.findViewById(R.id.action_ok).performClick();
        settle();
        System.out.println("WALK after rename " + rows(playlists));

        // reorder in PlayListActivity
        main.findViewById(R.id.playlist_manager).performClick();
        Intent pl = shadowOf(main).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<PlayListActivity> plc = Robolectric.buildActivity(PlayListActivity.class, pl).setup();
        settle();
        ListView dl = plc.get().findViewById(R.id.list_view);
        System.out.println("WALK manage " + texts(dl) + " h=" + dl.getHeight() + " w=" + dl.getWidth() + " child0 top=" + dl.getChildAt(0).getTop() + " h=" + dl.getChildAt(0).getHeight());
        int x = dl.getWidth() - 5, y0 = dl.getChildAt(0).getTop() + 5, y1 = dl.getChildAt(1).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y1, 0));
        dl.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
        settle();
        System.out.println("WALK manage after drag " + texts(dl));
        plc.pause().stop().destroy();
        settle();
        System.out.println("WALK after reorder " + rows(playlists));

        // open Mine, manage -> remove one song
        int mine = rows(playlists).indexOf("[Mine") < rows(playlists).indexOf("[Gym") ? 1 : 2;
        playlists.getChildAt(mine).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        MusicListDetailActivity detail = Robolectric.buildActivity(MusicListDetailActivity.class, open).setup().get();
        settle();
        System.out.println("WALK detail " + ((TextView) detail.findViewById(R.id.songs_num)).getText());
        detail.findViewById(R.id.more).performClick();
        settle();
        DialogFragment mf = (DialogFragment) detail.getFragmentManager().findFragmentByTag(MusicListDetailActivity.class.getName());
        RecyclerView mr = mf.getDialog().findViewById(R.id.recycler_view_menu);
        System.out.println("WALK detail menu " + texts(mr));
        mr.getChildAt(1).performClick();
        settle();
        Intent manage = shadowOf(detail).getNextStartedActivityForResult().intent;
        ManageMusicActivity mm = Robolectric.buildActivity(ManageMusicActivity.class, manage).setup().get();
        settle();
        ListView ml = mm.findViewById(R.id.list_view);
        System.out.println("WALK manage music " + texts(ml));
        ml.getChildAt(0).findViewById(R.id.checkbox).performClick();
        mm.findViewById(R.id.remove).performClick();
        settle();
        shadowOf(detail).receiveResult(manage, Activity.RESULT_CANCELED, null);
        settle();
        System.out.println("WALK detail after remove " + ((TextView) detail.findViewById(R.id.songs_num)).getText() + " lists " + rows(playlists));

        // song menu from playlist detail: remove
        RecyclerView songs = detail.findViewById(R.id.recycler_view_songs);
        songs.getChildAt(1).findViewById(R.id.action_music_menu).performClick();
        menu(detail, 4);
        settle();
        System.out.println("WALK detail after menu remove " + ((TextView) detail.findViewById(R.id.songs_num)).getText() + " lists " + rows(playlists));

        // play next / queue / share / artist
        all = MusicQuery.getAllMusic(main).blockingFirst();
        MusicMenuUtil.showMusicMenu(main.getFragmentManager(), all.get(0));
        menu(main, 1);
        System.out.println("WALK current " + PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo());
        System.out.println("WALK play: queue=" + PlayerManager.getInstance().getQueue().getQueueList().size() + " service=" + shadowOf(main).getNextStartedService());
        MusicMenuUtil.showMusicMenu(main.getFragmentManager(), all.get(1));
        menu(main, 0);
        System.out.println("WALK play next: queue=" + PlayerManager.getInstance().getQueue().getQueueList().size());
        MusicMenuUtil.showMusicMenu(main.getFragmentManager(), all.get(2));
        menu(main, 2);
        System.out.println("WALK queue: queue=" + PlayerManager.getInstance().getQueue().getQueueList().size());
        for (MusicInfo q : PlayerManager.getInstance().getQueue().getQueueList()) System.out.println("WALK   q " + q.getTitle());
        MusicMenuUtil.showPlayDetailMenu(main.getFragmentManager(), all.get(0));
        menu(main, 0);
        System.out.println("WALK artist -> " + shadowOf(main).getNextStartedActivity());
        MusicMenuUtil.showPlayDetailMenu(main.getFragmentManager(), all.get(0));
        settle();
        DialogFragment pf = (DialogFragment) main.getFragmentManager().findFragmentByTag("music_menu");
        settle();
        RecyclerView pr = pf.getDialog().findViewById(R.id.recycler_view_menu);
        pr.getChildAt(pr.getChildCount() - 1).performClick();
        settle();
        System.out.println("WALK share -> " + shadowOf(main).getNextStartedActivity());

        // delete song via song menu
        MusicMenuUtil.showMusicMenu(main.getFragmentManager(), all.get(2));
        menu(main, 4);
        Dialog del = ShadowDialog.getLatestDialog();
        del.findViewById(R.id.action_delete).performClick();
        settle();
        host.run(2000);
        System.out.println("WALK deleted " + all.get(2).getTitle() + " queue " + PlayerManager.getInstance().getQueue().getQueueList().size());
        System.out.println("WALK after delete: file=" + new File(all.get(2).getData()).exists() + " songs=" + MusicQuery.getAllMusic(main).blockingFirst().size() + " " + texts(main.findViewById(R.id.library_content)));

        // favourite the playing song on the now-playing screen
        all = MusicQuery.getAllMusic(main).blockingFirst();
        host.startPlaying(all);
        MusicPlayDetailActivity now = Robolectric.buildActivity(MusicPlayDetailActivity.class).setup().get();
        host.run(1000);
        TextView heart = now.findViewById(R.id.add_to_favorite);
        System.out.println("WALK now playing " + PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo().getTitle() + " heart=" + heart.getText());
        heart.performClick();
        host.run(1000);
        System.out.println("WALK after fav heart=" + heart.getText() + " lists " + rows(playlists) + " dialog=" + ShadowDialog.getLatestDialog());
        playlists.getChildAt(0).performClick();
        Intent favIntent = shadowOf(main).getNextStartedActivity();
        MusicListDetailActivity fav = Robolectric.buildActivity(MusicListDetailActivity.class, favIntent).setup().get();
        settle();
        System.out.println("WALK favourites list " + texts(fav.findViewById(R.id.recycler_view_songs)) + " num=" + ((TextView) fav.findViewById(R.id.songs_num)).getText());
        heart.performClick();
        host.run(1000);
        System.out.println("WALK after unfav heart=" + heart.getText() + " lists " + rows(playlists) + " favnum=" + ((TextView) fav.findViewById(R.id.songs_num)).getText());

        // delete playlist via row menu
        playlists.getChildAt(2).findViewById(R.id.action_menu).performClick();
        menu(main, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_delete).performClick();
        settle();
        System.out.println("WALK after delete playlist " + rows(playlists) + " manage=" + main.findViewById(R.id.playlist_manager).getVisibility());
    }
}
