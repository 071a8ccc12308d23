/*
 * Runs searches, merges the results from several sources into one list, and pages through further
 * results as the user scrolls. A search call sets the current keyword and starts the main request
 * through SearchApi. In mode 0 on a first page it also starts a custom server search and an artist
 * lookup. Each callback posts to handler and ends in handlePlaylist or checkEmpty. These share
 * musicList (which the adapter also holds) and three busy flags, and the views switch from loading
 * to results or empty only once every flag is false. Paging follows nextUrl: mode 0 fetches the
 * raw JSON page in loadMore, and mode 1 calls search again with loadMore set.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.adapter.OnlineMusicAdapter;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.database.LocalArtistRepository;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;
import free.tube.music.player.cloud.downloader.helper.OnlineMusicApi;
import free.tube.music.player.cloud.downloader.helper.SearchApi;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.service2.ApiClient;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.view.LoadingView;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * search and clearList return early until onCreateView has created musicList and adapter, so calls
 * made before the view exists do nothing.
 */
public class SearchFragment extends StayTimeFragment implements View.OnClickListener {


    View rootView;
    ListView listView;
    LoadingView loadingView;
    View emptyView;
    View researchButton;

    /**
     * The header holds two alternative result headers, and initAdapter picks one by mode.
     * footerLayout is the part of the footer that shows more pages may follow; onScroll pages only
     * while it is not GONE.
     */
    private View headerView;
    private View footerView;
    private View footerLayout;

    /**
     * This is the same list object the adapter displays. handlePlaylist clears and refills it in
     * place, so replacing it with a new list would leave the adapter showing the old one.
     */
    private List<MusicInfo> musicList;
    private OnlineMusicAdapter adapter;
    /**
     * Keyed by each downloaded track's online URL and filled by initDownloadData; the adapter
     * holds this same map.
     */
    private Map<String, DownloadMusicInfo> downloadedMap;

    /**
     * Paging cursor, stored by each success callback. An empty value makes loadMore do nothing.
     */
    private String nextUrl;
    /**
     * True while the main request or a page load is in flight. It blocks both search overloads and
     * onScroll, and it holds back the view switch in handlePlaylist and checkEmpty.
     */
    private boolean loadingMore = false;
    /**
     * These two flags cover the side searches started by search in mode 0. While either is true,
     * results are stored but the loading view is not replaced.
     */
    private boolean customSearchRunning = false;
    private boolean artistSearchRunning = false;
    /**
     * The current query. Callbacks compare their captured keyword with it and ignore replies that
     * belong to an older query.
     */
    private String keyword = "";
    /**
     * Passed by reference into every SearchApi call and into the page parser in loadMore;
     * updateBlackList swaps it.
     */
    private List<String> blackList = new ArrayList<>();


    /**
     * Read each time a request starts, but the header is chosen only once, in initAdapter.
     */
    int mode = 0; //0: sc 1:yt

    /**
     * Only used in mode 0. Once true, it keeps the footer hidden in showResults and loadMore until
     * the next mode 0 search resets it.
     */
    private boolean reachedEnd = false;

    /**
     * Created with the looper of the thread that constructs the fragment. Callbacks post list and
     * view changes to it rather than touching views themselves.
     */
    Handler handler = new Handler();

    /**
     * Only binds the views and attaches the header and footer. It must run
     * before initAdapter, which uses headerView and listView.
     */
    private void bindViews() {

        listView = (ListView) rootView.findViewById(R.id.list_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        researchButton = rootView.findViewById(R.id.research);


        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_sound_cloud, null);
        footerLayout = footerView.findViewById(R.id.footer_layout);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_soundcloud, null);
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);
    }

    /**
     * Has no body. The retry button gets its own listener in initListeners.
     */
    @Override
    public void onClick(View view) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The three calls below must keep this order, because each one
        // uses views or objects the previous one set up.
        rootView = inflater.inflate(R.layout.fragment_search, null);
        bindViews();

        initAdapter();

        initListeners();

        return rootView;
    }


    /**
     * Resetting keyword to empty means a later search for any non-empty keyword is not skipped as
     * a repeat. The loading view stays up until results or the empty view replace it.
     */
    public void clearList() {

        if(musicList == null || adapter == null) {
            return;
        }

        showLoading();
        keyword = "";
        musicList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears nextUrl, so this overload always starts from the first page. Paging goes through
     * loadMore in mode 0 and the three-argument search in mode 1, which keep nextUrl.
     */
    public void search(String keyword, boolean loadMore) {
        if (loadingMore) {
            return;
        }
        nextUrl = "";
        search(keyword, loadMore, false);
    }

    /**
     * forceSearch repeats a search for the current keyword, as the retry button does. loadMore
     * asks for the page after nextUrl and keeps the rows already shown.
     */
    public void search(final String keyword, final boolean loadMore, boolean forceSearch) {
        // Only one main request runs at a time. A call made while loadingMore is true is dropped,
        // not queued.
        if (musicList == null || loadingMore) {
            return;
        }

        // Example: after a search for "rock", calling search("rock", false, false) returns here
        // with no request, while search("rock", false, true) runs again.
        if(keyword.equals(this.keyword) && !forceSearch && !loadMore) {
            return;
        }

        // Records first-usage step 4 or 10 and an analytics event, chosen by mode and by whether
        // this is a page load.
        if(mode == 0)  {
            StatsHelper.recordFirstUsageInfo(getActivity(), 4);
            if(!loadMore) {
                FlurryAgent.logEvent("Search-加载更多");
            } else {
                FlurryAgent.logEvent("Search-搜索soundcloud tracks load more");
            }
        }
        else {
            StatsHelper.recordFirstUsageInfo(getActivity(), 10);
            if(!loadMore) {
                FlurryAgent.logEvent("Search-搜索youtube tracks");
            } else {
                FlurryAgent.logEvent("Search-搜索youtube tracks load more");
            }
        }

        // Set before any request starts, so scrolling and repeated calls stay blocked until a
        // callback clears the flag.
        loadingMore = true;
        this.keyword = keyword;

        // The loading view replaces the list only when there are no rows, so paging keeps the
        // current rows visible.
        if (musicList.size() == 0) {
            showLoading();
        }

        // Only a mode 0 first page starts this. It runs alongside the main request, and its rows
        // are merged by handlePlaylist.
        if (RemoteConfig.getInstance().enableCustomSearch() && mode == 0 && !loadMore) {
            Logger.d("search list", "ok");
            searchCustom(keyword);
        }

        // The local artist store is asked first, and the remote lookup is used only when that
        // gives no artist.
        if (RemoteConfig.getInstance().enableArtistSearch() && mode == 0 && !loadMore) {
            Logger.d("search list", "ok");
            LocalArtistRepository.getLocalArtist(getActivity(), keyword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<LocalArtist>() {
                        @Override
                        public void accept(LocalArtist localArtist) throws Exception {
                            // Both a null result and the error consumer below fall back to
                            // searchArtist, which sets artistSearchRunning for the remote call.
                            if (localArtist == null) {
                                searchArtist(keyword);
                            } else {
                                // A local hit becomes a single source 7 row whose data is the
                                // artist's top-track ids. Clicking it opens the local artist
                                // detail by title.
                                final MusicInfo info = new MusicInfo();
                                info.setMusicSource(7);
                                info.setTitle(localArtist.getArtistName());
                                info.setAlbumUrl(localArtist.getImgUrl());
                                info.setData(localArtist.getTopTracksId());
                                info.setFromKeyword(keyword);

                                final List<MusicInfo> musicInfoList = new ArrayList<>();
                                musicInfoList.add(info);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handlePlaylist(musicInfoList);
                                    }
                                });
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            searchArtist(keyword);
                        }
                    });
        }

        // A new mode 0 request clears the end flag and shows the footer again, so that paging can
        // start for the new keyword.
        if(mode == 0) {
            reachedEnd = false;
            footerLayout.setVisibility(View.VISIBLE);
        }

        // Sends this.keyword, which was just set, and nextUrl. nextUrl is empty for a first page
        // from the two-argument overload, and it is the stored cursor when mode 1 pages.
        SearchApi.getSearchMusicResult(ApplicationEx.getInstance(), mode, this.keyword, nextUrl,
                blackList, new SearchApi.SearchCallback() {
            @Override
            public void onFailed(String query, int statusCode) {
                // In mode 0, a failure ends paging for this keyword: reachedEnd then hides the
                // footer in showResults.
                if(mode == 0) {
                    Logger.d("modetest", "on soundcloud success");
                    FlurryAgent.logEvent("search-soundcloud-failed");
                    reachedEnd = true;
                } else  {
                    FlurryAgent.logEvent("search-youtube-failed");
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply for an older keyword changes nothing. Otherwise loadingMore is
                        // cleared here, and checkEmpty then chooses between the empty view and the
                        // rows already held.
                        if (!keyword.equals(SearchFragment.this.keyword)) {
                            return;
                        }

                        loadingMore = false;


                        checkEmpty();
                    }
                });
            }

            @Override
            public void onSuccess(String query, Object result, String nextUrl) {
                // The cursor and flag are stored before the list is checked, so an empty page
                // still updates nextUrl.
                SearchFragment.this.nextUrl = nextUrl;
                SearchFragment.this.loadingMore = false;

                final List<MusicInfo> list = (List<MusicInfo>) result;
                if(list.size() > 0) {
                    if(mode == 0 ) {
                        // Mode 0 results are dropped when the fragment has no activity.
                        // loadingMore is already false, so a later search can still run.
                        if(getActivity() == null) {
                            return;
                        }

                        // Guarded by the PrefStore first-log record 2. The event carries whether
                        // the adapter shows downloads, or "null" before the adapter exists.
                        if (!PrefStore.getInstance().isFirstLogRecord(2)) {
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("dl_state", adapter == null ?
                                    "null" : String.valueOf(adapter.isServiceShowDownload()));
                            FlurryAgent.logEvent("首次搜索完成_" + StatsHelper.getChInfoStr(getActivity()), param);
                            StatsHelper.recordFirstUsageInfo(getActivity(), 2);
                        }

                        Logger.d("modetest", "on soundcloud success");
                        FlurryAgent.logEvent("search-soundcloud-success");
                    }
                    else {
                        FlurryAgent.logEvent("search-youtube-success");
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handlePlaylist(list);
                            // Only a new search scrolls back to the top; a page load keeps the
                            // user's position.
                            if(!loadMore) {
                                listView.setSelection(0);
                            }
                        }
                    });


                } else {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result page counts as the end in mode 0, the same as a
                            // failure. checkEmpty then decides what is shown.
                            if (mode == 0) {
                                reachedEnd = true;
                                FlurryAgent.logEvent("search-soundcloud-failed");
                            }
                            else {
                                FlurryAgent.logEvent("search-youtube-failed");
                            }
                            checkEmpty();
                        }
                    });

                }
            }
        });
    }

    // custom search results from the server
    private void searchCustom(final String keyword) {
        Logger.d("search list", "search custom");
        // While this flag is set, handlePlaylist and checkEmpty keep the current view state, so an
        // early main result does not replace the loading view too soon.
        customSearchRunning = true;
        PlaylistLoader.getSearchMusicFromServer(getActivity(), keyword, new PlaylistLoader.ResultCallback() {
            @Override
            public void onBack(String result) {
                // Replies for an older keyword are ignored entirely, including the flag reset.
                if (keyword.equals(SearchFragment.this.keyword)) {
                    Logger.d("modetest", "on lion success");
                    customSearchRunning = false;
                    // The reply is parsed into rows. A non-empty list is merged, and an empty one
                    // is treated like a failure through checkEmpty.
                    final List<MusicInfo> list = SearchApi.resolveLionSearchResult(keyword, result);
                    if (list.size() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handlePlaylist(list);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkEmpty();
                            }
                        });

                    }
                }
            }

            @Override
            public void onError() {
                if (keyword.equals(SearchFragment.this.keyword)) {
                    Logger.d("modetest", "on lion failed");
                    customSearchRunning = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkEmpty();
                        }
                    });
                }
            }
        });
    }

    /**
     * Remote artist lookup that yields at most one source 4 row for the keyword.
     */
    private void searchArtist(final String keyword) {
        artistSearchRunning = true;
        OnlineMusicApi.getArtistList(keyword, new OnlineMusicApi.ArtistCallback() {
            @Override
            public void onFailed() {
                Logger.d("modetest", "on artist success");
                if (keyword.equals(SearchFragment.this.keyword)) {
                    artistSearchRunning = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkEmpty();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String name, String imgUrl, long id) {
                if (keyword.equals(SearchFragment.this.keyword)) {
                    artistSearchRunning = false;
                    Logger.d("modetest", "on artist success");
                    // An id of -1 means no artist was found, which is handled like an empty reply.
                    if (id == -1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkEmpty();
                            }
                        });
                    } else {
                        // data carries the artist id as text. On click, the row becomes a playlist
                        // request with source 5.
                        final MusicInfo info = new MusicInfo();
                        info.setMusicSource(4);
                        info.setTitle(name);
                        info.setAlbumUrl(imgUrl);
                        info.setData(id + "");
                        info.setFromKeyword(keyword);

                        final List<MusicInfo> musicInfoList = new ArrayList<>();
                        musicInfoList.add(info);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handlePlaylist(musicInfoList);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * The adapter receives the same musicList and downloadedMap objects that the rest of the
     * fragment mutates, so notifyDataSetChanged is enough to refresh it.
     */
    private void initAdapter() {
        musicList = new ArrayList<>();
        downloadedMap = new HashMap<>();

        if(mode == 0) {
            headerView.findViewById(R.id.search_result_sc_header_view).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.search_result_yt_header_view)
                    .setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.search_result_sc_header_view).setVisibility(View.GONE);
            headerView.findViewById(R.id.search_result_yt_header_view)
                    .setVisibility(View.VISIBLE);
        }

        adapter = new OnlineMusicAdapter(getActivity(), musicList, downloadedMap);
        listView.setAdapter(adapter);
        // Hidden until the first results arrive; showResults makes it visible.
        listView.setVisibility(View.GONE);

        // Loads the downloaded-track map in the background and refreshes the adapter when it
        // arrives.
        initDownloadData();
    }

    private void initListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header and footer. Example: 20 rows give 22 items,
                // and with 15 as the first visible item and 7 visible, 15 + 7 = 22, so the next
                // page is requested.
                if (!loadingMore && firstVisibleItem + visibleItemCount == totalItemCount && footerLayout.getVisibility() != View.GONE) {
                    if (mode == 0) {
                        loadMore();
                    } else {
                        // Mode 1 pages by calling search with loadMore set, which sends the stored
                        // nextUrl instead of clearing it.
                        search(keyword, true, false);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FlurryAgent.logEvent("Search-点击立即播放");
                if (mode == 0) {
                    StatsHelper.recordFirstUsageInfo(getActivity(), 5);
                } else {
                    StatsHelper.recordFirstUsageInfo(getActivity(), 11);
                }

                // List positions count the header. Example: with one header, position 1 maps to
                // musicList index 0, and position 0 (the header) is rejected below.
                position -= listView.getHeaderViewsCount();
                if (position < 0 || position >= musicList.size()) {
                    return;
                }



                MusicInfo info = musicList.get(position);
                // A source 4 artist row opens a playlist detail screen, using the album URL as
                // both cover sizes, instead of playing a track.
                if (info.getMusicSource() == 4) {

                    FlurryAgent.logEvent("search-点击播放artist歌单");

                    HomeBean bean = new HomeBean();
                    bean.setPlaylistId(info.getData());
                    bean.setTitle(info.getTitle());
                    bean.setPlaylistSource(5);

                    ArrayList<HomeBean.CoverImage> images = new ArrayList<>();
                    HomeBean.CoverImage image = new HomeBean.CoverImage();
                    image.setSrc_big(info.getAlbumUrl());
                    image.setSrc_small(info.getAlbumUrl());
                    images.add(image);
                    bean.setSrc(images);
                    ActivityNavigator.toOnlineMusicListDetailActivity(getActivity(), bean, false);
                    return;
                } else if (info.getMusicSource() == 7) {
                    ActivityNavigator.toLocalArtistDetailActivity(getActivity(), info.getTitle(), 2);
                    return;
                }
                int source = info.getMusicSource();

                if(source == 3) {
                    FlurryAgent.logEvent("search-点击播放youtube歌曲");
                }

                else if( source == 1) {
                    FlurryAgent.logEvent("search-点击播放soundcloud歌曲");
                }

                // Every other source is played directly. Sources 3 and 1 only add an analytics
                // event first.
                PlayerController.getInstance().play(getActivity(), info);
            }
        });
        researchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current keyword. forceSearch bypasses the repeat check, but a
                // request already in flight still blocks it.
                search(keyword, false, true);
            }
        });
    }

    /**
     * Mode 0 paging. It fetches nextUrl as raw JSON and merges the parsed page through
     * handlePlaylist.
     */
    private void loadMore() {
        try {
            // With no cursor, nothing happens and no flag changes.
            if (!TextUtils.isEmpty(nextUrl)) {
                FlurryAgent.logEvent("Search-加载更多-loadmore");
                loadingMore = true;
                if (!reachedEnd) {
                    footerLayout.setVisibility(View.VISIBLE);
                }
                ApiClient.httpGet(nextUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure hides the footer without setting reachedEnd. Because
                        // onScroll needs the footer visible, paging stops until a new mode 0
                        // search shows it again.
                        loadingMore = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                footerLayout.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        loadingMore = false;
                        if (response.code() == 200) {
                            //resolve the json
                            try {
                                // The page must have a "collection" array and a "next_href"
                                // cursor. The cursor is stored before the array is checked.
                                JSONObject object = new JSONObject(response.body().string());
                                JSONArray array = object.getJSONArray("collection");
                                String nextUrl = object.getString("next_href");
                                SearchFragment.this.nextUrl = nextUrl;
                                if (array.length() > 0) {
                                    // Rows are built for the current keyword and filtered by
                                    // blackList, the same way as the first page.
                                    final List<MusicInfo> list = SearchApi.getSoundcloudResultList(ApplicationEx.getInstance(), keyword, array, blackList);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            handlePlaylist(list);
                                            // This explicit refresh is needed because
                                            // handlePlaylist skips its own refresh while a custom
                                            // or artist search flag is still set.
                                            adapter.notifyDataSetChanged();
                                            footerLayout.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            reachedEnd = true;
                                            footerLayout.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                            }
                        } else {
                            // A non-200 reply ends paging for this keyword.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    reachedEnd = true;
                                    footerLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            // If the request cannot be started, the flags are reset so scrolling and searching are
            // not blocked.
            loadingMore = false;
            reachedEnd = true;
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when all three searches have finished. With no rows it shows the empty view;
     * otherwise handlePlaylist with an empty list re-filters the held rows and shows them.
     */
    private void checkEmpty() {
        if (!loadingMore && !customSearchRunning && !artistSearchRunning) {
            if (musicList.size() == 0) {
                showEmpty();
            } else {
                handlePlaylist(new ArrayList<MusicInfo>());
            }
        }
    }

    private void showResults() {
        loadingView.setVisibility(View.GONE);
        // The loading view takes state 2 here and in showEmpty, and state 1 in showLoading.
        loadingView.setState(2);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // In mode 0 the footer stays hidden once reachedEnd is set, even when new rows are shown.
        if(mode == 0 && reachedEnd) {
            footerLayout.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setState(1);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        loadingView.setState(2);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }


    /**
     * Example: held rows A(source 4), B(source 2, data "x"), C(source 1, data "y") and new rows
     * D(source 2, data "y"), E(source 3, data "x") give ids {"y"}, then "x". C and E are dropped,
     * and the result is A, B, D.
     */
    public synchronized void handlePlaylist(List<MusicInfo> list) {
        // Ids of source 2 entries, used to drop source 1 and 3 entries with the same data (exact
        // match).
        Set<String> soundcloudIds = new HashSet<>();

        List<MusicInfo> ytmusicList = new ArrayList<>();
        List<MusicInfo> soundcloudList = new ArrayList<>();

        if(list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMusicSource() == 2) {
                    soundcloudIds.add(list.get(i).getData());
                }
            }
        }

        for (int i = 0; i < musicList.size(); i++) {
            // Held rows from another keyword are dropped here, so a new search replaces the old
            // rows rather than adding to them.
            if (!musicList.get(i).getFromKeyword().equals(keyword)) {
                continue;
            }
            switch (musicList.get(i).getMusicSource()) {
                case 4:
                case 7:
                    ytmusicList.add(musicList.get(i));
                    break;
                case 2:
                    soundcloudIds.add(musicList.get(i).getData());
                    ytmusicList.add(musicList.get(i));
                    break;
                case 1:
                case 3:
                    if (!soundcloudIds.contains(musicList.get(i).getData())) {
                        soundcloudList.add(musicList.get(i));
                    }
                    break;
                default:
                    break;
            }
        }

        // New source 4 and 7 rows are skipped in this loop and placed at the front below.
        if(list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getFromKeyword().equals(keyword)) {
                    continue;
                }
                switch (list.get(i).getMusicSource()) {
                    case 2:
                        ytmusicList.add(list.get(i));
                        break;
                    case 1:
                    case 3:
                        if (!soundcloudIds.contains(list.get(i).getData())) {
                            soundcloudList.add(list.get(i));
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        musicList.clear();
        if(list != null) {
            // This loop does not check the keyword, so every source 4 or 7 row in list goes first.
            // Then come the grouped rows (held 4/7 and all 2s), and finally the deduplicated 1/3
            // rows.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMusicSource() == 4) {
                    musicList.add(list.get(i));
                } else if (list.get(i).getMusicSource() == 7) {
                    musicList.add(list.get(i));
                }
            }
        }
        musicList.addAll(ytmusicList);
        musicList.addAll(soundcloudList);
        // While any search is still running, the rows are stored without refreshing the adapter or
        // switching views.
        if (!customSearchRunning && !loadingMore && !artistSearchRunning) {
            if (musicList.size() > 0) {
                adapter.notifyDataSetChanged();
                // When the list was hidden, it is scrolled to the top before it is shown.
                if (listView.getVisibility() != View.VISIBLE) {
                    listView.setSelection(0);
                }
                showResults();
            } else {
                showEmpty();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void initDownloadData() {

        // Does nothing while no activity is attached or it is finishing. The error consumer below
        // is empty, so a failed load leaves the map as it was.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        DownloadMusicRepository.getDownLoadMusic(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DownloadMusicInfo>>() {
                    @Override
                    public void accept(List<DownloadMusicInfo> downloadMusicInfos) throws Exception {
                        downloadedMap.clear();
                        for (DownloadMusicInfo info : downloadMusicInfos) {
                            // A later entry with the same online URL replaces an earlier one.
                            downloadedMap.put(info.getOnlineUrl(), info);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Affects the next request and scroll event. The header keeps the choice made in initAdapter.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Stores the given list itself. The next request or page parse uses it.
     */
    public void updateBlackList(List<String> list) {
        blackList = list;
    }


}
