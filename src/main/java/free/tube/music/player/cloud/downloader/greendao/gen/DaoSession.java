/*
 * Builds one greenDAO database session that owns a data-access object for each of 28 entity types
 * and makes them reachable both by typed getters and by entity class. The constructor takes a
 * shared map of configurations keyed by DAO class. For each entry it clones the configuration,
 * attaches an identity scope of the requested type, builds the DAO around that clone and this
 * session, and finally registers the DAO under its entity class in the inherited base session. All
 * state is fixed in the constructor and held in final fields, so the same DAO instances, and the
 * entity caches inside their scopes, serve every caller for the life of the session.
 */
package free.tube.music.player.cloud.downloader.greendao.gen;

import free.tube.music.player.cloud.downloader.greendao.entity.AlbumInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistAnalyzeData;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistDnaChat;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.DailyRecommendBean;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.FavouriteMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.FavouriteOnlineMusicListInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.FolderInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtistAlbum;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlayingInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistDetailInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicRecentPlayedInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicTitleAnalyzeData;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListSrcInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListTagInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.RecentPlayOnlineMusicListInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.RecommendKeywordEntity;
import free.tube.music.player.cloud.downloader.greendao.entity.SearchHistoryEntity;
import free.tube.music.player.cloud.downloader.greendao.entity.SongDNAChart;
import free.tube.music.player.cloud.downloader.greendao.entity.SongTag;
import free.tube.music.player.cloud.downloader.greendao.entity.TagDNAChart;
import free.tube.music.player.cloud.downloader.greendao.entity.ThemeInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.YouTubeUrl;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity; each DAO gets its own copy of the config bound to the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned configurations, one per DAO, each taken from the constructor's map. A clone carries
     * its source's table metadata and database reference but gets its own identity scope, so
     * loaded entities are cached per session. The configurations left in the shared map are never
     * given a scope by this class, so further sessions built from the same map start with empty
     * caches of their own.
     */
    private final DaoConfig musicPlaylistCategoryDaoCopy;
    private final DaoConfig favouriteOnlineMusicListInfoDaoCopy;
    private final DaoConfig dailyRecommendBeanDaoCopy;
    private final DaoConfig tagDNAChartDaoCopy;
    private final DaoConfig musicTitleAnalyzeDataDaoCopy;
    private final DaoConfig folderInfoDaoCopy;
    private final DaoConfig recentPlayOnlineMusicListInfoDaoCopy;
    private final DaoConfig downloadMusicInfoDaoCopy;
    private final DaoConfig artistAnalyzeDataDaoCopy;
    private final DaoConfig artistDNAChatDaoCopy;
    private final DaoConfig songDNAChartDaoCopy;
    private final DaoConfig onlineMusicListTagInfoDaoCopy;
    private final DaoConfig musicPlayingInfoDaoCopy;
    private final DaoConfig youTubeUrlDaoCopy;
    private final DaoConfig onlineMusicInfoDaoCopy;
    private final DaoConfig themeInfoDaoCopy;
    private final DaoConfig localArtistDaoCopy;
    private final DaoConfig albumInfoDaoCopy;
    private final DaoConfig localArtistAlbumDaoCopy;
    private final DaoConfig songTagDaoCopy;
    private final DaoConfig artistInfoDaoCopy;
    private final DaoConfig favouriteMusicInfoDaoCopy;
    private final DaoConfig recommendKeywordInfoDaoCopy;
    private final DaoConfig onlineMusicListSrcInfoDaoCopy;
    private final DaoConfig musicPlaylistDetailInfoDaoCopy;
    private final DaoConfig localMusicInfoDaoCopy;
    private final DaoConfig searchHistoryInfoDaoCopy;
    private final DaoConfig musicRecentPlayedInfoDaoCopy;

    /**
     * DAOs built from the clones above. Each one reads and writes its entity's table through the
     * database held in its config and caches loaded entities in that config's scope. Because the
     * fields are final and assigned once in the constructor, a session never swaps a DAO and never
     * drops one DAO's cache while keeping the others.
     */
    private final MusicPlaylistCategoryDao musicPlaylistCategoryDao;
    private final FavouriteOnlineMusicListInfoDao favouriteOnlineMusicListInfoDao;
    private final DailyRecommendBeanDao dailyRecommendBeanDao;
    private final TagDNAChartDao tagDNAChartDao;
    private final MusicTitleAnalyzeDataDao musicTitleAnalyzeDataDao;
    private final FolderInfoDao folderInfoDao;
    private final RecentPlayOnlineMusicListInfoDao recentPlayOnlineMusicListInfoDao;
    private final DownloadMusicInfoDao downloadMusicInfoDao;
    private final ArtistAnalyzeDataDao artistAnalyzeDataDao;
    private final ArtistDNAChatDao artistDNAChatDao;
    private final SongDNAChartDao songDNAChartDao;
    private final OnlineMusicListTagInfoDao onlineMusicListTagInfoDao;
    private final MusicPlayingInfoDao musicPlayingInfoDao;
    private final YouTubeUrlDao youTubeUrlDao;
    private final OnlineMusicInfoDao onlineMusicInfoDao;
    private final ThemeInfoDao themeInfoDao;
    private final LocalArtistDao localArtistDao;
    private final AlbumInfoDao albumInfoDao;
    private final LocalArtistAlbumDao localArtistAlbumDao;
    private final SongTagDao songTagDao;
    private final ArtistInfoDao artistInfoDao;
    private final FavouriteMusicInfoDao favouriteMusicInfoDao;
    private final RecommendKeywordInfoDao recommendKeywordInfoDao;
    private final OnlineMusicListSrcInfoDao onlineMusicListSrcInfoDao;
    private final MusicPlaylistDetailInfoDao musicPlaylistDetailInfoDao;
    private final LocalMusicInfoDao localMusicInfoDao;
    private final SearchHistoryInfoDao searchHistoryInfoDao;
    private final MusicRecentPlayedInfoDao musicRecentPlayedInfoDao;

    /**
     * Precondition: daoConfigMap must hold an entry for every one of the 28 DAO classes looked up
     * below. A missing entry makes get return null, and the clone call on it throws
     * NullPointerException before any DAO exists. The same identityScope is applied to every
     * clone. With IdentityScopeType.Session, loading one key twice through a DAO returns the same
     * object. With None, no scope is created and each load builds a fresh object.
     */
    public DaoSession(Database db, IdentityScopeType identityScope, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // The base session keeps db and runs its generic insert, update, delete, load, query and
        // transaction helpers against it. The DAOs reach that same database through the references
        // copied into their cloned configs.
        super(db);

        // Cloning must come before initIdentityScope. Calling it on the map's own config would
        // attach the scope to the shared object, so every session built from that map would share
        // one entity cache. Per the greenDAO rules, a Session scope on a numeric key is long-keyed
        // and any other key gets an object-keyed scope.
        musicPlaylistCategoryDaoCopy = daoConfigMap.get(MusicPlaylistCategoryDao.class).clone();
        musicPlaylistCategoryDaoCopy.initIdentityScope(identityScope);

        favouriteOnlineMusicListInfoDaoCopy = daoConfigMap.get(FavouriteOnlineMusicListInfoDao.class).clone();
        favouriteOnlineMusicListInfoDaoCopy.initIdentityScope(identityScope);

        dailyRecommendBeanDaoCopy = daoConfigMap.get(DailyRecommendBeanDao.class).clone();
        dailyRecommendBeanDaoCopy.initIdentityScope(identityScope);

        tagDNAChartDaoCopy = daoConfigMap.get(TagDNAChartDao.class).clone();
        tagDNAChartDaoCopy.initIdentityScope(identityScope);

        musicTitleAnalyzeDataDaoCopy = daoConfigMap.get(MusicTitleAnalyzeDataDao.class).clone();
        musicTitleAnalyzeDataDaoCopy.initIdentityScope(identityScope);

        folderInfoDaoCopy = daoConfigMap.get(FolderInfoDao.class).clone();
        folderInfoDaoCopy.initIdentityScope(identityScope);

        recentPlayOnlineMusicListInfoDaoCopy = daoConfigMap.get(RecentPlayOnlineMusicListInfoDao.class).clone();
        recentPlayOnlineMusicListInfoDaoCopy.initIdentityScope(identityScope);

        downloadMusicInfoDaoCopy = daoConfigMap.get(DownloadMusicInfoDao.class).clone();
        downloadMusicInfoDaoCopy.initIdentityScope(identityScope);

        artistAnalyzeDataDaoCopy = daoConfigMap.get(ArtistAnalyzeDataDao.class).clone();
        artistAnalyzeDataDaoCopy.initIdentityScope(identityScope);

        artistDNAChatDaoCopy = daoConfigMap.get(ArtistDNAChatDao.class).clone();
        artistDNAChatDaoCopy.initIdentityScope(identityScope);

        songDNAChartDaoCopy = daoConfigMap.get(SongDNAChartDao.class).clone();
        songDNAChartDaoCopy.initIdentityScope(identityScope);

        onlineMusicListTagInfoDaoCopy = daoConfigMap.get(OnlineMusicListTagInfoDao.class).clone();
        onlineMusicListTagInfoDaoCopy.initIdentityScope(identityScope);

        musicPlayingInfoDaoCopy = daoConfigMap.get(MusicPlayingInfoDao.class).clone();
        musicPlayingInfoDaoCopy.initIdentityScope(identityScope);

        youTubeUrlDaoCopy = daoConfigMap.get(YouTubeUrlDao.class).clone();
        youTubeUrlDaoCopy.initIdentityScope(identityScope);

        onlineMusicInfoDaoCopy = daoConfigMap.get(OnlineMusicInfoDao.class).clone();
        onlineMusicInfoDaoCopy.initIdentityScope(identityScope);

        themeInfoDaoCopy = daoConfigMap.get(ThemeInfoDao.class).clone();
        themeInfoDaoCopy.initIdentityScope(identityScope);

        localArtistDaoCopy = daoConfigMap.get(LocalArtistDao.class).clone();
        localArtistDaoCopy.initIdentityScope(identityScope);

        albumInfoDaoCopy = daoConfigMap.get(AlbumInfoDao.class).clone();
        albumInfoDaoCopy.initIdentityScope(identityScope);

        localArtistAlbumDaoCopy = daoConfigMap.get(LocalArtistAlbumDao.class).clone();
        localArtistAlbumDaoCopy.initIdentityScope(identityScope);

        songTagDaoCopy = daoConfigMap.get(SongTagDao.class).clone();
        songTagDaoCopy.initIdentityScope(identityScope);

        artistInfoDaoCopy = daoConfigMap.get(ArtistInfoDao.class).clone();
        artistInfoDaoCopy.initIdentityScope(identityScope);

        favouriteMusicInfoDaoCopy = daoConfigMap.get(FavouriteMusicInfoDao.class).clone();
        favouriteMusicInfoDaoCopy.initIdentityScope(identityScope);

        recommendKeywordInfoDaoCopy = daoConfigMap.get(RecommendKeywordInfoDao.class).clone();
        recommendKeywordInfoDaoCopy.initIdentityScope(identityScope);

        onlineMusicListSrcInfoDaoCopy = daoConfigMap.get(OnlineMusicListSrcInfoDao.class).clone();
        onlineMusicListSrcInfoDaoCopy.initIdentityScope(identityScope);

        musicPlaylistDetailInfoDaoCopy = daoConfigMap.get(MusicPlaylistDetailInfoDao.class).clone();
        musicPlaylistDetailInfoDaoCopy.initIdentityScope(identityScope);

        localMusicInfoDaoCopy = daoConfigMap.get(LocalMusicInfoDao.class).clone();
        localMusicInfoDaoCopy.initIdentityScope(identityScope);

        searchHistoryInfoDaoCopy = daoConfigMap.get(SearchHistoryInfoDao.class).clone();
        searchHistoryInfoDaoCopy.initIdentityScope(identityScope);

        musicRecentPlayedInfoDaoCopy = daoConfigMap.get(MusicRecentPlayedInfoDao.class).clone();
        // This is the last of the 28 clone-and-scope pairs; each pair repeats the same two steps
        // for one DAO class key.
        musicRecentPlayedInfoDaoCopy.initIdentityScope(identityScope);

        // All configs are cloned and scoped before any DAO is built, because each DAO constructor
        // takes its finished config and reads its scope from it. Passing this gives every DAO a
        // reference back to the session that owns it. The DAOs are created before registerDao
        // runs, since registration needs the instances.
        musicPlaylistCategoryDao = new MusicPlaylistCategoryDao(musicPlaylistCategoryDaoCopy, this);
        favouriteOnlineMusicListInfoDao = new FavouriteOnlineMusicListInfoDao(favouriteOnlineMusicListInfoDaoCopy, this);
        dailyRecommendBeanDao = new DailyRecommendBeanDao(dailyRecommendBeanDaoCopy, this);
        tagDNAChartDao = new TagDNAChartDao(tagDNAChartDaoCopy, this);
        musicTitleAnalyzeDataDao = new MusicTitleAnalyzeDataDao(musicTitleAnalyzeDataDaoCopy, this);
        folderInfoDao = new FolderInfoDao(folderInfoDaoCopy, this);
        recentPlayOnlineMusicListInfoDao = new RecentPlayOnlineMusicListInfoDao(recentPlayOnlineMusicListInfoDaoCopy, this);
        downloadMusicInfoDao = new DownloadMusicInfoDao(downloadMusicInfoDaoCopy, this);
        artistAnalyzeDataDao = new ArtistAnalyzeDataDao(artistAnalyzeDataDaoCopy, this);
        artistDNAChatDao = new ArtistDNAChatDao(artistDNAChatDaoCopy, this);
        songDNAChartDao = new SongDNAChartDao(songDNAChartDaoCopy, this);
        onlineMusicListTagInfoDao = new OnlineMusicListTagInfoDao(onlineMusicListTagInfoDaoCopy, this);
        musicPlayingInfoDao = new MusicPlayingInfoDao(musicPlayingInfoDaoCopy, this);
        youTubeUrlDao = new YouTubeUrlDao(youTubeUrlDaoCopy, this);
        onlineMusicInfoDao = new OnlineMusicInfoDao(onlineMusicInfoDaoCopy, this);
        themeInfoDao = new ThemeInfoDao(themeInfoDaoCopy, this);
        localArtistDao = new LocalArtistDao(localArtistDaoCopy, this);
        albumInfoDao = new AlbumInfoDao(albumInfoDaoCopy, this);
        localArtistAlbumDao = new LocalArtistAlbumDao(localArtistAlbumDaoCopy, this);
        songTagDao = new SongTagDao(songTagDaoCopy, this);
        artistInfoDao = new ArtistInfoDao(artistInfoDaoCopy, this);
        favouriteMusicInfoDao = new FavouriteMusicInfoDao(favouriteMusicInfoDaoCopy, this);
        recommendKeywordInfoDao = new RecommendKeywordInfoDao(recommendKeywordInfoDaoCopy, this);
        onlineMusicListSrcInfoDao = new OnlineMusicListSrcInfoDao(onlineMusicListSrcInfoDaoCopy, this);
        musicPlaylistDetailInfoDao = new MusicPlaylistDetailInfoDao(musicPlaylistDetailInfoDaoCopy, this);
        localMusicInfoDao = new LocalMusicInfoDao(localMusicInfoDaoCopy, this);
        searchHistoryInfoDao = new SearchHistoryInfoDao(searchHistoryInfoDaoCopy, this);
        musicRecentPlayedInfoDao = new MusicRecentPlayedInfoDao(musicRecentPlayedInfoDaoCopy, this);

        // registerDao fills the base session's map from entity class to DAO. Inherited generic
        // calls such as insert(entity), delete(entity), load(Class, key) and queryBuilder(Class)
        // pick their DAO by looking up the class given to them or the runtime class of their
        // argument. The 28 entity classes here are all distinct, so no registration overwrites
        // another. An entity class that was never registered makes those generic calls throw a
        // DaoException, even though its typed DAO would still work.
        registerDao(MusicPlaylistCategory.class, musicPlaylistCategoryDao);
        registerDao(FavouriteOnlineMusicListInfo.class, favouriteOnlineMusicListInfoDao);
        registerDao(DailyRecommendBean.class, dailyRecommendBeanDao);
        registerDao(TagDNAChart.class, tagDNAChartDao);
        registerDao(MusicTitleAnalyzeData.class, musicTitleAnalyzeDataDao);
        registerDao(FolderInfo.class, folderInfoDao);
        registerDao(RecentPlayOnlineMusicListInfo.class, recentPlayOnlineMusicListInfoDao);
        registerDao(DownloadMusicInfo.class, downloadMusicInfoDao);
        registerDao(ArtistAnalyzeData.class, artistAnalyzeDataDao);
        // The key is the entity class exactly as declared, ArtistDnaChat, not a spelling taken
        // from the DAO's name. Generic lookups for this DAO therefore need ArtistDnaChat.class.
        registerDao(ArtistDnaChat.class, artistDNAChatDao);
        registerDao(SongDNAChart.class, songDNAChartDao);
        registerDao(OnlineMusicListTagInfo.class, onlineMusicListTagInfoDao);
        registerDao(MusicPlayingInfo.class, musicPlayingInfoDao);
        registerDao(YouTubeUrl.class, youTubeUrlDao);
        registerDao(OnlineMusicInfo.class, onlineMusicInfoDao);
        registerDao(ThemeInfo.class, themeInfoDao);
        registerDao(LocalArtist.class, localArtistDao);
        registerDao(AlbumInfo.class, albumInfoDao);
        registerDao(LocalArtistAlbum.class, localArtistAlbumDao);
        registerDao(SongTag.class, songTagDao);
        registerDao(ArtistInfo.class, artistInfoDao);
        registerDao(FavouriteMusicInfo.class, favouriteMusicInfoDao);
        // RecommendKeywordEntity is the entity served by recommendKeywordInfoDao. Generic calls
        // must pass this class, because no class named after the DAO is registered.
        registerDao(RecommendKeywordEntity.class, recommendKeywordInfoDao);
        registerDao(OnlineMusicListSrcInfo.class, onlineMusicListSrcInfoDao);
        registerDao(MusicPlaylistDetailInfo.class, musicPlaylistDetailInfoDao);
        registerDao(LocalMusicInfo.class, localMusicInfoDao);
        // SearchHistoryEntity is likewise the registered key for searchHistoryInfoDao, so load or
        // queryBuilder calls through the base session must use SearchHistoryEntity.class.
        registerDao(SearchHistoryEntity.class, searchHistoryInfoDao);
        registerDao(MusicRecentPlayedInfo.class, musicRecentPlayedInfoDao);
    }
    
    /**
     * Each typed getter returns the instance built in the constructor, not a new DAO. Repeated
     * calls share one identity scope, so with a Session scope an entity loaded through one call is
     * the same object another call receives for that key.
     */
    public AlbumInfoDao getAlbumInfoDao() {
        return albumInfoDao;
    }

    public ArtistAnalyzeDataDao getArtistAnalyzeDataDao() {
        return artistAnalyzeDataDao;
    }

    /**
     * Serves ArtistDnaChat entities, the class this DAO was registered under in the constructor.
     */
    public ArtistDNAChatDao getArtistDNAChatDao() {
        return artistDNAChatDao;
    }

    public ArtistInfoDao getArtistInfoDao() {
        return artistInfoDao;
    }

    public DailyRecommendBeanDao getDailyRecommendBeanDao() {
        return dailyRecommendBeanDao;
    }

    /**
     * Calls through this instance and generic session calls with a DownloadMusicInfo argument
     * reach the same DAO, because the same object was registered for that class.
     */
    public DownloadMusicInfoDao getDownloadMusicInfoDao() {
        return downloadMusicInfoDao;
    }

    public FavouriteMusicInfoDao getFavouriteMusicInfoDao() {
        return favouriteMusicInfoDao;
    }

    public FavouriteOnlineMusicListInfoDao getFavouriteOnlineMusicListInfoDao() {
        return favouriteOnlineMusicListInfoDao;
    }

    public FolderInfoDao getFolderInfoDao() {
        return folderInfoDao;
    }

    public LocalArtistAlbumDao getLocalArtistAlbumDao() {
        return localArtistAlbumDao;
    }

    public LocalArtistDao getLocalArtistDao() {
        return localArtistDao;
    }

    /**
     * Like every getter here, this needs no synchronization of its own because the field is final
     * and set in the constructor. Thread-safety of the DAO's queries and of its identity scope is
     * left to the DAO and the greenDAO scope classes.
     */
    public LocalMusicInfoDao getLocalMusicInfoDao() {
        return localMusicInfoDao;
    }

    public MusicPlaylistCategoryDao getMusicPlaylistCategoryDao() {
        return musicPlaylistCategoryDao;
    }

    public MusicPlaylistDetailInfoDao getMusicPlaylistDetailInfoDao() {
        return musicPlaylistDetailInfoDao;
    }

    /**
     * Entities loaded through this DAO stay in its scope until that scope is cleared. This session
     * defines no clearing step of its own, so the cache lives as long as the session.
     */
    public MusicRecentPlayedInfoDao getMusicRecentPlayedInfoDao() {
        return musicRecentPlayedInfoDao;
    }

    public MusicTitleAnalyzeDataDao getMusicTitleAnalyzeDataDao() {
        return musicTitleAnalyzeDataDao;
    }

    public OnlineMusicInfoDao getOnlineMusicInfoDao() {
        return onlineMusicInfoDao;
    }

    public OnlineMusicListSrcInfoDao getOnlineMusicListSrcInfoDao() {
        return onlineMusicListSrcInfoDao;
    }

    public OnlineMusicListTagInfoDao getOnlineMusicListTagInfoDao() {
        return onlineMusicListTagInfoDao;
    }

    public RecentPlayOnlineMusicListInfoDao getRecentPlayOnlineMusicListInfoDao() {
        return recentPlayOnlineMusicListInfoDao;
    }

    /**
     * Serves RecommendKeywordEntity rows. The getter name follows the DAO class, while generic
     * calls key on the entity class.
     */
    public RecommendKeywordInfoDao getRecommendKeywordInfoDao() {
        return recommendKeywordInfoDao;
    }

    /**
     * Serves SearchHistoryEntity rows, the entity registered for this DAO in the constructor.
     */
    public SearchHistoryInfoDao getSearchHistoryInfoDao() {
        return searchHistoryInfoDao;
    }

    public SongDNAChartDao getSongDNAChartDao() {
        return songDNAChartDao;
    }

    public SongTagDao getSongTagDao() {
        return songTagDao;
    }

    /**
     * The returned DAO is bound to the TagDNAChart entity class and to the identity scope type
     * chosen when this session was created.
     */
    public TagDNAChartDao getTagDNAChartDao() {
        return tagDNAChartDao;
    }

    /**
     * Like the getters above, this returns the shared final instance, so the theme entities it
     * caches under a Session scope persist for the session's lifetime.
     */
    public ThemeInfoDao getThemeInfoDao() {
        return themeInfoDao;
    }

}
