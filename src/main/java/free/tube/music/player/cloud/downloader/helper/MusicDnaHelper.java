/*
 * Builds a local listening-preference profile by adding weighted scores to songs, artists and tags
 * as the user acts on tracks. Each operation method picks a weight and calls score, which records
 * the song through DnaChartManager and, when no usable artist comes back, looks the track up
 * through MusicTagApi. scoreArtist then adds the weight to the artist and makes sure the song has
 * tags, fetching them by artist and track or by artist alone when none are stored. scoreTag adds
 * the weight to each tag and ends the chain by calling complete on the optional callback. Two
 * static helpers track a consecutive-listening-day streak and rank stored artists by score.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.database2.DnaChartManager;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistDnaChat;
import free.tube.music.player.cloud.downloader.greendao.gen.ArtistDNAChatDao;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicDnaHelper {

    public interface ScoreCallback {
        void complete();
    }

    /**
     * Each pair is read as (track, artist) and scored with weight 1. Because the second flag is
     * always true, score blanks the artist name for every pair, and the callback can complete once
     * per pair rather than once in all.
     */
    public void initMusic(List<Pair<String, String>> artistsAndTracks, ScoreCallback callback){
        for (int i = 0; i < artistsAndTracks.size(); i++){
            Pair<String, String> pair = artistsAndTracks.get(i);
            boolean unknownArtist = TextUtils.isEmpty(pair.second);
            score(unknownArtist, true, pair.first, pair.second, 1, callback);

        }
    }

    /**
     * The four operation methods differ only in weight: listen 1, download 3, favorite 5, pass -1.
     */
    public void operationListened(boolean unknownEng, boolean unknownPinyin, String trackName, String artistName, ScoreCallback callback){
        score(unknownEng, unknownPinyin, trackName, artistName, 1, callback);
    }

    public void operationDownloadMusic(boolean unknownEng, boolean unknownPinyin, String trackName, String artistName, ScoreCallback callback){
        score(unknownEng, unknownPinyin, trackName, artistName, 3, callback);
    }

    public void operationPassMusic(boolean unknownEng, boolean unknownPinyin, String trackName, String artistName, ScoreCallback callback){
        score(unknownEng, unknownPinyin, trackName, artistName, -1, callback);
    }

    public void operationFavorite(boolean unknownEng, boolean unknownPinyin, String trackName, String artistName, ScoreCallback callback){
        score(unknownEng, unknownPinyin, trackName, artistName, 5, callback);
    }

    /**
     * 1.查询歌曲名称是否在歌曲库
     * 2.查询歌手名称是否在歌手库
     * 3.查询相关标签是否在标签库
     */

    public void score(boolean unknownEng, boolean unknownPinyin, String trackName, String artistName, int action, ScoreCallback callback){

        // If either unknown flag is set, an empty string replaces the artist name before the song
        // is scored.
        try {
            Pair<String, String> query = DnaChartManager.scoreSong(
                    unknownEng, unknownPinyin, trackName,
                    (unknownEng || unknownPinyin) ? "" : artistName,
                    action);
            // A null result ends the chain at once with complete.
            if (query == null){
                if (callback != null){
                    callback.complete();
                }
            } else {
                final String songId = query.first;
                final String artist = query.second;
                // An empty artist and the literal "<unknown>" are handled alike, and both trigger
                // a lookup by track name.
                if (!TextUtils.isEmpty(artist) && !artist.equals("<unknown>")){
                    scoreArtist(songId, trackName, artist, "", action, callback);
                } else { // 没有歌手，用trackName查询
                    MusicTagApi.getProbaMusicInfoByTrack(trackName, new MusicTagApi.LastFmCallback() {
                        @Override
                        public void onSuccess(Object info) {
                            // Only a TrackInfo result continues: its title and artist overwrite
                            // the stored song info and are passed on to artist scoring instead of
                            // the caller's values.
                            if (info instanceof MusicTagApi.TrackInfo) {
                                MusicTagApi.TrackInfo probaInfo = (MusicTagApi.TrackInfo) info;
                                DnaChartManager.updateSongDNAInfo(songId, probaInfo.title, probaInfo.artist);
                                scoreArtist(songId, probaInfo.title, probaInfo.artist, "", action, callback);
                            }
                        }

                        @Override
                        public void onFailed(int resultStatus) {
                            if (callback != null){
                                callback.complete();
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            // Exceptions raised while this method runs still complete the callback, so the caller
            // is not left waiting.
            e.printStackTrace();
            if (callback != null){
                callback.complete();
            }
        }
    }

    /**
     * The weight goes to the artist first. Tags are then scored from the stored list or, if the
     * song has none, from a network lookup. When querySongTag reports false in its first value,
     * the chain stops there with complete.
     */
    public void scoreArtist(
            final String songId,
            String trackName,
            String artistName,
            String mbid,
            final int action, final ScoreCallback callback){

        DnaChartManager.scoreArtist(artistName, mbid, action);
        Pair<Boolean, List<MusicTagApi.TagItem>> tagTuple = DnaChartManager.querySongTag(songId);
        if (!tagTuple.first){
            if (callback != null){
                callback.complete();
            }
        } else {
            List<MusicTagApi.TagItem> tagList = tagTuple.second;
            // An empty stored list means the song has no tags yet, so they are fetched.
            if (tagList.size() == 0){
                // 先用歌手+歌曲名查询，没结果再用歌手再查询
                MusicTagApi.getMusicTagByTrack(artistName, trackName, 3, new MusicTagApi.LastFmCallback() {
                    @Override
                    public void onSuccess(Object info) {
                        List<MusicTagApi.TagItem> list = (ArrayList<MusicTagApi.TagItem>) info;
                        // Fetched tags are saved to the song before scoring, so the next action on
                        // this song uses the stored list and skips the lookup.
                        DnaChartManager.addDANSongTag(songId, list);
                        scoreTag(list, action, callback);
                    }

                    @Override
                    public void onFailed(int resultStatus) {
                        // The fallback asks for the artist's top tags when the artist-and-track
                        // lookup fails.
                        MusicTagApi.getTopTagsByArtist(artistName, 3, new MusicTagApi.LastFmCallback() {
                            @Override
                            public void onSuccess(Object info) {
                                List<MusicTagApi.TagItem> list = (ArrayList<MusicTagApi.TagItem>) info;
                                DnaChartManager.addDANSongTag(songId, list);
                                scoreTag(list, action, callback);
                            }

                            @Override
                            public void onFailed(int resultStatus) {
                                if (callback != null){
                                    callback.complete();
                                }
                            }
                        });
                    }
                });
            } else {
                scoreTag(tagList, action, callback);
            }
        }
    }

    /**
     * The same action weight is added to every tag in the list, and then the chain completes.
     */
    public void scoreTag(List<MusicTagApi.TagItem> tagList, int action, ScoreCallback callback){
        DnaChartManager.addDNATag(tagList, action);
        if (callback != null){
            callback.complete();
        }
    }

    /**
     * Updates the listening streak from the day difference since the last listen: 1 day adds one,
     * more than 1 resets the streak to 1, and 0 leaves it unchanged. The last-listen time is
     * written on every call. For example, a streak of 4 with a listen yesterday becomes 5, but
     * with a listen three days ago it becomes 1.
     */
    public static void dealWithListenMusicDays(Context context) {
        Logger.d("qwer", "continus listen");
        boolean needRecord = false;
        long now = System.currentTimeMillis();
        int lastDay = PrefStore.getInstance().getContinousListenDays();
        int timeDes = DateUtils.getDurationDay(PrefStore.getInstance().getLastListenTime());
        if (timeDes == 1) {
            lastDay++;
            needRecord = true;
        } else if (timeDes > 1) {
            lastDay = 1;
            needRecord = true;
        }
        if (needRecord) {
            PrefStore.getInstance().setContinousListenDays(lastDay);
        }
        PrefStore.getInstance().setLastListenTime(now);
    }

    /**
     * Loads every artist, sorts them by descending score and trims the list to nums only when 0 <
     * nums < size. With 10 artists, nums 3 returns the top 3, while nums 0 or 20 returns all 10.
     * If no session is available, the result is an empty list.
     */
    public static List<ArtistDnaChat> getTopDNAArtist(Context context, int nums){
        List<ArtistDnaChat> list = new ArrayList<>();
        DaoSession session = DaoSessionFactory.createDaoSession(context, false);
        if (session != null) {
            ArtistDNAChatDao dao = session.getArtistDNAChatDao();
            if (dao != null) {
                list = dao.loadAll();
            }

            for (int i = 0; i < list.size(); i++){
                // Each inner pass swaps from the end, carrying the highest remaining score down to
                // index i. The strict comparison keeps tied artists in their loaded order.
                for (int j = list.size() - 1; j > i; j--){
                    double score = list.get(j).getScore();
                    if (score > list.get(j - 1).getScore()){
                        Collections.swap(list, j, j - 1);
                    }
                }
            }
        }

        if (nums < list.size() && nums > 0){
            list = list.subList(0, nums);
        }
        return list;
    }
}
