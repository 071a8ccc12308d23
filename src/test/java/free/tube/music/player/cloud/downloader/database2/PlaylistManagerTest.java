package free.tube.music.player.cloud.downloader.database2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.FavouriteMusicRepository;
import free.tube.music.player.cloud.downloader.database.MusicRecentPlayedQuery;
import free.tube.music.player.cloud.downloader.database.PlaylistCategoryQuery;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistDetailInfo;
import free.tube.music.player.cloud.downloader.remote.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static MusicInfo song(String data, int type) {
        MusicInfo song = new MusicInfo(type == 2 ? -1 : 7, "t", "a", "b", data, "cover:" + data, 1000, 0);
        song.setType(type);
        return song;
    }

    @Test
    public void newPlaylistOnFreshDatabaseTakesSongsOnce() {
        List<MusicPlaylistCategory> builtIn = PlaylistCategoryQuery.getAllMusicPlayListCategory(context).blockingFirst();
        assertEquals(3, builtIn.size());
        long id = PlaylistManager.createPlaylist(context, "Mine", 0, 0, "", "");
        assertEquals(3, id);
        MusicPlaylistCategory mine = PlaylistCategoryQuery.getPlayListCategoryByPlaylistId(context, (int) id);
        List<MusicInfo> two = Arrays.asList(song("/m/1.mp3", 0), song("/m/2.mp3", 0));
        PlaylistManager.addMusicToPlaylist(context, mine, two);
        PlaylistManager.addMusicToPlaylist(context, mine, two);
        List<MusicPlaylistDetailInfo> rows = DaoSessionFactory.createDaoSession(context, false)
                .getMusicPlaylistDetailInfoDao().loadAll();
        assertEquals(2, rows.size());
        mine = PlaylistCategoryQuery.getPlayListCategoryByPlaylistId(context, (int) id);
        assertEquals(2, mine.getMusicCount());
        assertEquals("cover:/m/1.mp3", mine.getPlaylistCoverPicPath());
    }

    @Test
    public void favouriteOfADownloadIsFoundAndRemovedUnderEitherName() {
        MusicInfo online = song("https://x/1", 2);
        DownloadMusicDbHelper.saveDownLoadMusic(context, online, "/dl/1.mp3", 5);
        DownloadMusicDbHelper.updateDownLoadMusicFinishType(context, 5);
        PlaylistManager.addMusicToFavourite(context, online);
        PlaylistManager.addMusicToFavourite(context, song("/m/2.mp3", 0));
        assertTrue(PlaylistManager.theMusicIsFavourite(context, "/dl/1.mp3"));
        assertEquals(2, FavouriteMusicRepository.getMusicCount(context));
        assertEquals(2, FavouriteMusicRepository.getMusicCountByCategory(context));

        PlaylistManager.removeMusicAtFavourite(context, song("/dl/1.mp3", 0));
        assertFalse(PlaylistManager.theMusicIsFavourite(context, "https://x/1"));
        assertTrue(PlaylistManager.theMusicIsFavourite(context, "/m/2.mp3"));
        assertEquals(1, FavouriteMusicRepository.getMusicCount(context));
        assertEquals(1, FavouriteMusicRepository.getMusicCountByCategory(context));
    }

    @Test
    public void recentlyPlayedKeepsTheNewestHundred() {
        List<Pair<Long, String>> plays = new ArrayList<>();
        for (int i = 0; i < 130; i++) {
            plays.add(new Pair<>(-1L, "https://x/" + i));
        }
        new PlaylistManager().updateMusicToRecentPlayedPlaylist(context, "", plays);
        new PlaylistManager().updateRecentPlayedListCount(context);
        assertEquals(100, MusicRecentPlayedQuery.getMusicCount(context));
        assertEquals(100, MusicRecentPlayedQuery.getMusicCountByCategory(context));
        List<MusicInfo> recent = MusicRecentPlayedQuery.getAllMusicRecentPlayed(context).blockingFirst();
        assertEquals(100, recent.size());
        assertEquals("https://x/129", recent.get(0).getData());
        assertEquals("https://x/30", recent.get(99).getData());
    }
}
