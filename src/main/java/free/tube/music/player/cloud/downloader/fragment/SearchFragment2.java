/*
 * Runs playlist searches for SoundCloud or YouTube (picked by module) and shows the results as a
 * paged list with a header and a loading footer. onCreateView binds the views, builds the empty
 * list and adapter, then wires the scroll, click and retry listeners. search sends a request
 * through SearchApi with the current page token; its callbacks post to handler, which merges
 * results into playlists through handlePlaylist or hides the footer or shows the empty view. The
 * loading flag, keyword and nextPageToken are shared between search, its callbacks and the scroll
 * listener, and they decide whether a request may start and which page it asks for.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.adapter.SoundCloudSearchAdapter;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.SearchResultBean;
import free.tube.music.player.cloud.downloader.helper.SearchApi;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment2 extends StayTimeFragment {

    View rootView;
    ListView listView;
    View emptyView;
    LoadingView loadingView;
    View researchButton;
    private SoundCloudSearchAdapter adapter;
    private List<SearchResultBean> playlists;
    /**
     * Page token sent with the next request; "" means first page and is turned into "0" before
     * sending.
     */
    private String nextPageToken = "";
    /**
     * Set true when a request starts and cleared in each callback; while true, search returns at
     * once and the scroll listener does not page.
     */
    private boolean loading = false;
    /**
     * Keyword of the latest search; handlePlaylist keeps only rows whose from_keyword matches it,
     * so a new search drops rows left from the old one.
     */
    private String keyword = "";
    private View footerView;
    private View footerLayout;
    private List<String> blackList = new ArrayList<>();

    // 0 = SoundCloud, otherwise YouTube
    private int module = 0;

    Handler handler = new Handler();

    /**
     * Builds the HomeBean the detail screen takes, with one cover image that uses the same URL for
     * big and small. Type 1 maps to source 2 and type 2 maps to source 1; any other type leaves
     * the source as HomeBean sets it by default.
     */
    private HomeBean convertPlaylist(SearchResultBean person) {
        HomeBean playlistsBean = new HomeBean();
        playlistsBean.setPlaylistId(person.getId());
        playlistsBean.setTitle(person.getTitle());
        playlistsBean.setMusicCount(person.getMusic_count() + "");
        playlistsBean.setSrc(new ArrayList<HomeBean.CoverImage>());
        HomeBean.CoverImage image = new HomeBean.CoverImage();
        playlistsBean.getSrc().add(image);
        image.setSrc_big(person.getImg_url());
        image.setSrc_small(person.getImg_url());
        switch (person.getType()) {
            case 1:
                playlistsBean.setPlaylistSource(2);
                break;

            case 2:
                playlistsBean.setPlaylistSource(1);
        }
        return playlistsBean;
    }

    /**
     * Only binds views and adds the header and footer. It must run before
     * initList, which reads headerView. Header and footer are added as not selectable, so list
     * positions are offset by the header count.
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

    private void initList() {
        playlists = new ArrayList<>();
        adapter = new SoundCloudSearchAdapter(getActivity(), playlists);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // The header is chosen from module here, once per view creation, so setModule has to be
        // called before onCreateView for the header to match.
        if (module == 0) {
            headerView.findViewById(R.id.search_result_sc_header_view).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.search_result_yt_header_view).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.search_result_sc_header_view).setVisibility(View.GONE);
            headerView.findViewById(R.id.search_result_yt_header_view).setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging triggers when the last row, the footer, becomes visible. Hiding
                // footerLayout is the only way paging stops: a failure, an empty page, or a next
                // token of "" or "0" hides it, and the next new search shows it again.
                if (!loading && firstVisibleItem + visibleItemCount == totalItemCount && footerLayout.getVisibility() != View.GONE) {
                    // Start loading
                    loadMore();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (module == 0) {
                    FlurryAgent.logEvent("Search-点击进入soundcloud list");
                } else {
                    FlurryAgent.logEvent("Search-点击进入youtube list");
                }
                position -= listView.getHeaderViewsCount();   // remove the added header view
                // The bounds check drops taps outside the data rows. For example, with one header,
                // tapping list position 1 opens playlists[0].
                if (position >= 0 && position < playlists.size()) {
                    SearchResultBean info = playlists.get(position);
                    ActivityNavigator.toOnlineMusicListDetailActivity(getActivity(), convertPlaylist(info), false);
                }
            }
        });
        researchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // force=true fetches again even when the keyword has not changed, and
                // loadMore=false starts again from the first page.
                search(keyword, false, true);
            }
        });
    }

    private void loadMore() {
        search(keyword, true);
    }

    private void showEmptyIfNone() {
        if (!loading && playlists.size() == 0) {
            showEmpty();
        }
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        loadingView.setState(2);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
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
     * Does nothing until onCreateView has built the list and adapter. Resetting keyword to "" lets
     * the next search with a non-empty keyword pass the same-keyword check in search.
     */
    public void clearList() {
        if (playlists != null && adapter != null) {
            showLoading();
            keyword = "";
            playlists.clear();
            adapter.notifyCurrentListChanged(playlists);
        }
    }

    View headerView;

    /**
     * Rebuilds playlists from two sources: existing rows tagged with the current keyword, then
     * incoming rows with that keyword whose id does not appear in the space-joined string of ids
     * already kept. For example, kept ids "a b " and incoming a, b and c give the list a, b, c.
     * Rows from an older keyword are dropped. The view switches to the list or to the empty view
     * depending on the result.
     */
    public synchronized void handlePlaylist(List<SearchResultBean> playlistBeans) {
        List<SearchResultBean> finalData = new ArrayList<>();
        String selectedId = "";
        for (int i = 0; i < playlists.size(); i++) {
            if (playlists.get(i).getFrom_keyword().equals(keyword)) {
                finalData.add(playlists.get(i));
                selectedId += playlists.get(i).getId() + " ";
            }
        }
        for (int i = 0; i < playlistBeans.size(); i++) {
            if (!selectedId.contains(playlistBeans.get(i).getId()) &&
                    playlistBeans.get(i).getFrom_keyword().equals(keyword)) {
                finalData.add(playlistBeans.get(i));
            }
        }
        playlists.clear();
        playlists.addAll(finalData);

        adapter.notifyCurrentListChanged(playlists);
        if (playlists.size() != 0) {
            showList();
        } else {
            showEmpty();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, null);
        // Order matters: initList reads headerView, which bindViews creates, and initListeners
        // needs the list, footer and button to exist.
        bindViews();
        initList();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws the rows on return to this screen, with the data unchanged.
            adapter.notifyDataSetChanged();
        }
    }

    public void search(String keyword, boolean loadMore) {
        search(keyword, loadMore, false);
    }

    /**
     * @param keyword  key word of search
     * @param loadMore this loading is to load more data
     * @param force    if it is in the condition of the same keyword, also load data
     */
    public void search(String keyword, boolean loadMore, boolean force) {
        // A null playlists means the view has not been created yet. The loading check stops
        // overlapping requests.
        if (playlists == null || loading) {
            return;
        }

        // A new search for the same keyword is skipped unless forced. Paging always passes this
        // check.
        if (!loadMore && keyword.equals(this.keyword) && !force) {
            return;
        }
        if (module == 0) {
            if (!loadMore) {
                FlurryAgent.logEvent("search-soundcloud-lists-begin");
            } else {
                FlurryAgent.logEvent("Search-搜索soundcloud lists load more");
            }
        } else {
            if (!loadMore) {
                FlurryAgent.logEvent("Search-搜索youtube lists");
            } else {
                FlurryAgent.logEvent("Search-搜索youtube lists load more");
            }
        }
        loading = true;
        // Updated before the request goes out, so when results arrive handlePlaylist filters by
        // the new keyword.
        this.keyword = keyword;

        // The loading view appears only when there are no rows yet. With rows already shown, a new
        // search or a further page leaves the list visible until the results replace it.
        if (playlists.size() == 0) {
            showLoading();
        }

        // A new search restarts at the first page and shows the footer again so paging can resume.
        if (!loadMore) {
            nextPageToken = "";
            footerLayout.setVisibility(View.VISIBLE);
        }
        // Both a new search and a page after an empty token go out with "0".
        if (nextPageToken.isEmpty()) {
            nextPageToken = "0";
        }
        SearchApi.getSearchPlaylistResult(ApplicationEx.getInstance(), module,
                keyword, nextPageToken, blackList, new SearchApi.SearchCallback() {
                    @Override
                    public void onFailed(String msg, int error_code) {
                        // Cleared before the UI work is posted, so showEmptyIfNone sees loading as
                        // false unless another search has started in between.
                        loading = false;
                        if (module == 0) {
                            FlurryAgent.logEvent("search-soundcloud-list-failed");
                        } else {
                            FlurryAgent.logEvent("search-youtube-list-failed");
                        }
                        // A failed page hides the footer, which stops further paging. A failed
                        // first page shows the empty view only if no rows are shown.
                        if (loadMore) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    footerLayout.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showEmptyIfNone();
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(String msg, final Object data, String nextPageToken) {
                        // A token of "" or "0" means there is no further page, so the footer is
                        // hidden and the scroll listener stops paging.
                        if (nextPageToken.isEmpty() || nextPageToken.equals("0")) {
                            footerLayout.setVisibility(View.GONE);
                        }
                        loading = false;
                        final List<SearchResultBean> list = (ArrayList<SearchResultBean>) data;
                        // The parameter has the same name as the field, so the field is written
                        // through SearchFragment2.this.
                        SearchFragment2.this.nextPageToken = nextPageToken;
                        // List updates are posted to handler, which uses the looper of the thread
                        // that created the fragment.
                        if (list.size() > 0) {
                            if (module == 0) {
                                FlurryAgent.logEvent("search-soundcloud-list-success");
                            } else {
                                FlurryAgent.logEvent("search-youtube-list-success");
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.d("qwerq", "from soundcloud");
                                    handlePlaylist(list);
                                    // A new search scrolls back to the top. A loaded page keeps
                                    // the current scroll position.
                                    if (!loadMore) {
                                        listView.setSelection(0);
                                    }
                                }
                            });
                        } else {
                            // An empty result is handled the same way as a failure: a further page
                            // hides the footer, and a first page shows the empty view if no rows
                            // are shown.
                            if (module == 0) {
                                FlurryAgent.logEvent("search-soundcloud-list-failed");
                            } else {
                                FlurryAgent.logEvent("search-youtube-list-failed");
                            }
                            if (loadMore) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        footerLayout.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showEmptyIfNone();
                                    }
                                });
                            }
                        }
                    }
                }
        );
    }

    /**
     * Used by the next search and click events. The header only follows the new value when the
     * view is created again.
     */
    public void setModule(int module) {
        this.module = module;
    }

    /**
     * The list is kept by reference and passed to SearchApi with each later request.
     */
    public void updateBlackList(List<String> blacklist) {
        this.blackList = blacklist;
    }
}
