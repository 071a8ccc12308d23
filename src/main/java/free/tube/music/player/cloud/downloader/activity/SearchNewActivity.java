/*
 * Runs the music search screen, which switches between a recommendation panel (search history plus
 * hot keywords) and a result panel. A query goes to the Mixerbox search, the YouTube search, or
 * both, depending on a remote-config flag. Each response is matched against the current keyword,
 * and stale ones are dropped. Song lists are merged into mergedResult, keeping only items for the
 * current keyword and removing repeated data ids. mergedResult is copied into the displayed
 * searchResult only once both loading flags are false. Scrolling to the end requests the next page
 * using a stored offset and token. Local download records, keyed by online URL, are reloaded on
 * each DownloadDataEvent and passed to the list adapter.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.HistoryAdapter;
import free.tube.music.player.cloud.downloader.adapter.SearchMusicAdapter;
import free.tube.music.player.cloud.downloader.ads.InterstitialAdManager;
import free.tube.music.player.cloud.downloader.ads.SearchPopManager;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.search.SearchResult;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.event.DownloadDataEvent;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.RecommendKeywordEntity;
import free.tube.music.player.cloud.downloader.greendao.entity.SearchHistoryEntity;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.helper.MixerboxApi;
import free.tube.music.player.cloud.downloader.helper.KeywordLoader;
import free.tube.music.player.cloud.downloader.helper.SearchApi;
import free.tube.music.player.cloud.downloader.helper.SearchHeaderView;
import free.tube.music.player.cloud.downloader.helper.SearchHistoryUtils;
import free.tube.music.player.cloud.downloader.helper.SearchSuggestPopup;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.splash.SearchTagLayout;
import free.tube.music.player.cloud.downloader.view.FontIconView;
import free.tube.music.player.cloud.downloader.view.LoadingView;
import free.tube.music.player.cloud.downloader.view.PlayBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that owns both the recommendation panel and the result panel, and handles the back,
 * clear-text and research buttons through onClick.
 */
@SuppressLint("WrongConstant")
public class SearchNewActivity extends BaseActivity
        implements View.OnClickListener {

    private View divider;
    private EditText editText;

    FontIconView searchIcon;
    ListView listView;
    View emptyView;
    LoadingView loadingView;
    private View footerView;
    /**
     * Only this inner layout is hidden or shown. The footer view itself stays attached to the
     * list, so the onScroll check can read this visibility to tell whether more pages may exist.
     */
    private View footerLayout; // 专门用于控制footer的显隐
    View researchView;

    private View searchResultView; // 搜索结果界面
    private View recommendView; // 搜索推荐界面
    private ListView historyListView;
    private View recommendHeaderView;
    private View cleanHistoryView;
    private TextView historyTitleView;
    private HistoryAdapter historyAdapter;
    private SearchTagLayout hotKeywordsView;
    private LinearLayout hotRecommendLayout;

    private PlayBarView playBarView;


    /**
     * The keyword of the search in progress. Search callbacks compare their keyword tag with this
     * value, so clearing it to "" makes any late response for the old query be ignored.
     */
    private String keyword = "";
    /**
     * The last text seen by the TextWatcher. It stops the same text from requesting suggestions
     * twice, and the suggest popup's show() compares it with keyword.
     */
    private String lastInput = "";

    SearchSuggestPopup suggestPopup;

    /**
     * Maps each download's online URL to its record. The same map object is handed to the adapter
     * and is refilled in place by initDownloadData.
     */
    private Map<String, DownloadMusicInfo> downloadedMap;

    SearchMusicAdapter musicAdapter;

    SearchHeaderView headerView;

    /**
     * Set while a Mixerbox request is pending. notifyResultUpdate and load-more both wait until
     * this and youtubeLoading are false.
     */
    private boolean mixLoading = false;
    private boolean youtubeLoading = false;

    private int pageCount = 0;

    /**
     * Titles read from the stored blacklist JSON. The same list object is passed to both search
     * APIs on every request.
     */
    private List<String> blackKeywords = new ArrayList<>();

    /**
     * The data the list and header show. The adapter is built on its music list, and the field is
     * never reassigned here; it is refreshed only through setValue.
     */
    SearchResult searchResult =  new SearchResult();

    /**
     * Accumulates the results across pages for the current keyword. It is copied into searchResult
     * when no request is pending.
     */
    SearchResult mergedResult = new SearchResult();

    /**
     * Created while the activity is constructed, so the Runnables posted to it run on the UI
     * thread. Callback code uses it to touch views.
     */
    Handler mainHandler = new Handler();

    /**
     * The Mixerbox paging offset. It is reset to 0 on a new search and grows by 25 on each
     * successful response, so the first three pages ask for 0, 25 and 50.
     */
    int searchOffset = 0;

    /**
     * The YouTube continuation token. It is emptied on a new search and replaced by the token from
     * each successful response.
     */
    String youtubeNextToken = "";

    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Asking for an always-visible soft input makes the keyboard appear with focus when the
        // screen opens.
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Runs the current keyword again as a load-more. startNewSearch is skipped, so the offset, the
     * token and the merged list carry over.
     */
    private void loadMore(String keyword) {
        Logger.d("mode-search", "searchmore");
        search(keyword, false,true);
    }

    /**
     * Shared entry for new searches, research and load-more. An empty keyword only shows a toast.
     * Otherwise it switches to the result panel, saves the keyword to history (load-more
     * included), and starts the requests. Any exception is printed and swallowed.
     */
    private void search(String keyword, boolean isFromInput, boolean isLoadMore) {

        try{

            if(TextUtils.isEmpty(keyword)) {
                ToastUtils.showToast(this, R.string.search_please_input, Toast.LENGTH_LONG);
                return;
            }

            hideKeyboardAndDismiss();
            showSearchResult();
            SearchHistoryUtils.insertHistoryInfoToDatabase(this, keyword);

            InterstitialAdManager.getInstance().recordPoint(1);
            // The keyword has to be set before the requests start, because their callbacks compare
            // against it.
            setKeyword(keyword);
            if(!isLoadMore) {
                startNewSearch();
                FlurryAgent.logEvent("NewSearch-执行搜索");
            } else {
                FlurryAgent.logEvent("NewSearch-执行搜索-loadmore");
            }

            // With Mixerbox songs enabled, only Mixerbox is queried, for new searches and
            // load-more alike. Otherwise YouTube supplies the songs, and Mixerbox is still called
            // once per new search, where handleMixResult empties its song list but keeps its other
            // result data.
            if(useMixbox) {
                searchMix(isLoadMore);
            }else {
                if(!isLoadMore)  {
                    searchMix(isLoadMore);
                }
                searchYoutube(isLoadMore);
                Logger.d("mode-search", "SEARCH-YOUTUBE");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Hides the "more" footer when a page came back with no songs, so onScroll stops asking for
     * more. The check is posted to the UI thread.
     */
    private void hideFooterIfEmpty(List<MusicInfo> musics) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(musics == null || musics.size() == 0) {
                    // mb接口已经拉去了所有的数据，就不需要继续下拉了
                    footerLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * For a new search, the non-song parts of the Mixerbox response replace those in mergedResult.
     * A load-more keeps the earlier ones and only checks whether the page was empty.
     */
    private void handleMixResult(boolean isLoadMore, SearchResult result) {
        if(!useMixbox){
            //是否使用mbox的数据
            result.getMusicInfos().clear();
        }

        if(!isLoadMore) {
            mergedResult.setValueWithoutMusicList(result);
            FlurryAgent.logEvent("NewSearch-执行搜索成功");

        } else {
            FlurryAgent.logEvent("NewSearch-执行搜索-loadmore-成功");
            hideFooterIfEmpty(result.getMusicInfos());
        }

        handleMusciPlaylist(result.getMusicInfos());
        notifyResultUpdate(isLoadMore);

    }


    /**
     * YouTube responses contain only songs, so they go straight into the merge. For example, a
     * load-more that returns an empty list hides the footer.
     */
    private void handleYoutubeResult(boolean isLoadMore, List<MusicInfo> result) {
        if(isLoadMore) {
            hideFooterIfEmpty(result);
        }
        handleMusciPlaylist(result);
        notifyResultUpdate(isLoadMore);

    }

    /**
     * Must run before initViews and setListeners, which use these views. The headers and the
     * footer are attached here, before any adapter is set.
     */
    private void findViews() {
        editText = findViewById(R.id.edit_text);
        searchIcon = findViewById(R.id.search);
        divider = findViewById(R.id.divider);
        listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);
        researchView = findViewById(R.id.research);
        headerView = new SearchHeaderView(this);
        listView.addHeaderView(headerView.getRoot(), null, true);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_mb_search, null);
        footerLayout = footerView.findViewById(R.id.footer_layout);
        listView.addFooterView(footerView, null, false);

        //搜索推荐recuveview
        searchResultView = findViewById(R.id.search_result_view);
        recommendView = findViewById(R.id.search_recommend_view);
        historyListView = (ListView) (recommendView.findViewById(R.id.search_history_listview));
        recommendHeaderView = LayoutInflater.from(this).inflate(R.layout.header_search_recommend, null);
        cleanHistoryView = recommendHeaderView.findViewById(R.id.clean_history_tv);
        //推荐的头布局
        historyListView.addHeaderView(recommendHeaderView, null, true);
        // historyAdapter is created before showSearchRecommend is called, because that method
        // fills the adapter and the history title.
        historyListView.setHeaderDividersEnabled(false);
        historyTitleView = (TextView) recommendHeaderView.findViewById(R.id.history_title_tv);
        historyAdapter = new HistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);
        showSearchRecommend();
        hotRecommendLayout = (LinearLayout) recommendHeaderView.findViewById(R.id.hot_recommend_ll);
        // A tapped hot keyword fills the box and searches as if it had been typed, with the cursor
        // moved to its end.
        hotKeywordsView = new SearchTagLayout(this, hotRecommendLayout);
        hotKeywordsView.setOnBtnCLickListener(new SearchTagLayout.OnTagClickListener() {
            @Override
            public void onBtnClick(String name) {
                editText.setText(name);
                editText.setSelection(name.length());
                doSearch();
                //点击热门搜索词
                SearchPopManager.getInstance().tryShow(SearchNewActivity.this,
                        "MX","keyword");
            }
        });
    }

    private void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    /**
     * The isLoadMore flag is captured by the callback so the response is handled the same way as
     * its request. A response whose keyword tag no longer matches is dropped, and in that case
     * mixLoading stays true.
     */
    private void searchMix(boolean isLoadMore) {

        mixLoading = true;

        Logger.d("mode-search", "mix start");

        MixerboxApi.getSearchResult(this, keyword, searchOffset, new MixerboxApi.ResultCallback() {
            @Override
            public void onFailed(String keywordTag, int code) {
                if(keywordTag.equals(keyword)) {
                    Logger.d("mode-search", "mix failed");
                    mixLoading = false;
                    onMixFailed(isLoadMore);
                }
            }

            @Override
            public void onSuccess(String keywordTag, Object data) {

                if(keywordTag.equals(keyword)) {
                    Logger.d("mode-search", "mix success");
                    // The offset advances only on success for the current keyword, so a failed
                    // page is requested again at the same offset next time.
                    searchOffset += 25;
                    mixLoading = false;

                    SearchResult result = MixerboxApi.resolveResult(keywordTag, (String) data, blackKeywords);

                    handleMixResult(isLoadMore, result);
                }

            }
        });
    }


    /**
     * Sets up the adapter, the suggest popup, the Mixerbox flag, the hot keywords and the
     * blacklist. useMixbox is read here, before any search can run.
     */
    private void initViews() {

        downloadedMap = new HashMap<>();

        // 黑色曲目过滤
        loadBlackKeywords();

        playBarView = new PlayBarView();
        playBarView.onCreate(this, findViewById(R.id.play_bar_layout));

        musicAdapter = new SearchMusicAdapter(this, downloadedMap, searchResult.getMusicInfos());
        listView.setAdapter(musicAdapter);

        suggestPopup = new SearchSuggestPopup(this,
                findViewById(R.id.search_item), editText);

        useMixbox = RemoteConfig.getInstance().isUseMixboxSongs();

        // Posted so that focus and the keyboard request happen after the current layout pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                focusEditText(editText);
            }
        });

        //搜索页面推荐关键字
        KeywordLoader.getKeywordFromServer(this, new KeywordLoader.KeywordCallback() {
            @Override
            public void onFailed() {
                Logger.d("keywordTag","onFailed");
                // 请求关键字推荐失败的时候
            }

            @Override
            public void onSuccess() {
                Logger.d("keywordTag","onSuccess");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setKeyWordData();
                    }
                });

            }
        });

        // Shows the keywords already in the local database right away. A successful server fetch
        // shows them again on the UI thread.
        setKeyWordData();
        //拉取黑名单，用于过滤搜索结果
        PlaylistLoader.getBlackMusicList(this, new PlaylistLoader.ResultCallback() {
            @Override
            public void onBack(String result) {
                // The fetched JSON and the fetch time are saved first, so that loadBlackKeywords,
                // which reads from preferences, parses the new list.
                PrefStore.getInstance().setKeyLastGetBlackKeysTime(System.currentTimeMillis());
                PrefStore.getInstance().setBlackMusicKeysJson(result);
                loadBlackKeywords();
            }
            @Override
            public void onError() {
            }
        });
    }


    /**
     * Requests the YouTube page after youtubeNextToken. An empty token, as after startNewSearch,
     * means the first page.
     */
    private void searchYoutube(boolean isLoadMore) {

        FlurryAgent.logEvent("newsearch-youtube start");

        youtubeLoading = true;
        //使用当前界面的关键字
        SearchApi.searchYoutubeMusicResult(keyword, youtubeNextToken, blackKeywords,
                new SearchApi.SearchCallback() {
                    @Override
                    public void onFailed(String keywordTag, int code) {
                        if (keywordTag.equals(keyword)) {
                            FlurryAgent.logEvent("newsearch-youtube failed");
                            Logger.d("mode-search", "youtube onFailed");
                            youtubeLoading = false;
                            onYoutubeFailed(isLoadMore);
                        }
                    }

                    @Override
                    public void onSuccess(String keywordTag, Object musicList, String nextToken) {
                        if (keywordTag.equals(keyword)) {
                            FlurryAgent.logEvent("newsearch-youtube success");
                            List<MusicInfo> list = (List<MusicInfo>) musicList;
                            // The next token is stored before the merge, so the following
                            // load-more continues from this page.
                            youtubeNextToken = nextToken;

                            youtubeLoading = false;
                            Logger.d("mode-search", "youtube onsuccess:" + nextToken + ":" + list.size());
                            handleYoutubeResult(isLoadMore, list);

                        }

                    }
                });

    }


    /**
     * Converts the view's on-screen top-left corner plus its size into a rectangle in raw screen
     * coordinates. For example, a 200x50 view at (10, 100) gives RectF(10, 100, 210, 150).
     */
    public static RectF calcViewScreenLocation( View view) {
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }


    private void setListeners() {
        View researchView = findViewById(R.id.research);

        researchView.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        // Every editor action, not only the search key, runs the search and consumes the event.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                doSearch();
                //键盘点击搜索按钮的统计
                SearchPopManager.getInstance().tryShow(SearchNewActivity.this,
                        "MX","keybroad");

                return true;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes that leave the text the same as lastInput are ignored, so one string
                // never triggers two suggestion requests.
                if(s == null) {
                    lastInput = "";
                } else {
                    if(lastInput.equals(s.toString())) {
                        return;
                    } else {
                        lastInput = s.toString();
                    }
                }
                // Clearing the text ends the current search: it drops the keyword so late
                // responses are ignored, restores the search icon, and returns to the
                // recommendation panel.
                if (TextUtils.isEmpty(s)) {
                    suggestPopup.dismiss();
                    keyword = "";
                    mixLoading = false;
                    searchIcon.setText(R.string.icon_search);
                    showSearchRecommend();
                } else {
                    // With text present, suggestions are requested and the icon turns into a clear
                    // button, which onClick handles under R.id.search.
                    suggestPopup.getRecommendList(lastInput);
                    searchIcon.setText(R.string.icon_error);
                    //搜索页面输入状态下的统计
                    SearchPopManager.getInstance().tryLoad(SearchNewActivity.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索页面点击edittext后的统计
                SearchPopManager.getInstance().tryLoad(SearchNewActivity.this);
            }
        });

        //历史记录
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header, so the header count is removed first. For example,
                // with one header, position 1 is history entry 0. A tap on the header itself gives
                // -1 and is ignored.
                int historyIndex = position - historyListView.getHeaderViewsCount();
                if (historyIndex < 0 || historyIndex >= historyAdapter.getHistoryList().size()) {
                    return;
                }
                FlurryAgent.logEvent("NewSearch-点击搜索历史记录");

                String searchName = historyAdapter.getHistoryList().get(historyIndex).getSearchName();
                editText.setText(searchName);
                editText.setSelection(searchName.length());
                doSearch();
                //点击搜索历史记录
                SearchPopManager.getInstance().tryShow(SearchNewActivity.this,
                        "MX","history");
            }
        });

        cleanHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistoryUtils.deleteAllHistory(SearchNewActivity.this);
                // Clears both the saved history and the adapter's copy. The change listener below
                // then refreshes the title and the clear button.
                historyAdapter.clearHistoryList();
                historyAdapter.notifyDataSetChanged();
            }
        });

        historyAdapter.setOnDataSetChanged(new HistoryAdapter.DataSetChangedListener() {
            @Override
            public void dataSetChanged() { refreshHistoryTitle(); }
        });


        suggestPopup.setShowCallback(new SearchSuggestPopup.SuggestListener() {
            @Override
            public void onItemClick(String keyword) {
                // Picking a suggestion runs a full search with that word. Empty suggestions are
                // ignored.
                if (!TextUtils.isEmpty(keyword)) {
                    editText.setText(keyword);
                    FlurryAgent.logEvent("NewSearch-点击联想");
                    doSearch();
                        //推荐词点击
                    SearchPopManager.getInstance().tryShow(SearchNewActivity.this,
                            "MX","suggest");
                }
            }

            @Override
            public void show() {

                // The popup is not shown when the text is the keyword already searched and its
                // results or the loading view are visible. It is also never shown while loading.
                if(lastInput.equals(keyword) && (listView.getVisibility() == View.VISIBLE ||
                        loadingView.getVisibility() == View.VISIBLE)) {
                    return;
                }

                if(loadingView.getVisibility() == View.VISIBLE) {
                    return;
                }

                suggestPopup.show();
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int allCount) {

                // A load-more starts only if nothing is loading, the last row (the footer,
                // included in allCount) is visible, the footer layout is not hidden, and the
                // result list is showing. For example, rows 10 to 19 of 20 visible gives 10 + 10 =
                // 20, which passes the end check.
                if(loadingView.getVisibility() == View.VISIBLE) {
                    return;
                }

                if(firstVisible + visibleCount != allCount) {
                    return;
                }

                if(footerLayout.getVisibility() == View.GONE) {
                    return;
                }

                if(listView.getVisibility() == View.VISIBLE){
                    if(!mixLoading && !youtubeLoading) {
                        loadMore(keyword);
                    }
                }

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                if(searchResult == null || searchResult.getMusicInfos() == null) {
                    return;
                }

                FlurryAgent.logEvent("NewSearch-点击立即播放");
                StatsHelper.recordFirstUsageInfo(SearchNewActivity.this, 11);

                // Turns the list position into a song index by removing the header. The footer was
                // added as not selectable, and the bounds check skips any position outside the
                // song list.
                int index = i - listView.getHeaderViewsCount();

                if(index < 0 || index >= searchResult.getMusicInfos().size()) {
                    return;
                }

                MusicInfo item = searchResult.getMusicInfos().get(index);
                PlayerController.getInstance().play(SearchNewActivity.this, item);

            }
        });
    }


    /**
     * Only the last request to finish refreshes the screen. For example, in a new search without
     * Mixerbox songs, both flags start true, so a Mixerbox reply alone does nothing and the
     * YouTube reply triggers the update.
     */
    private void notifyResultUpdate(boolean isLoadMore) {

        if(!mixLoading && !youtubeLoading) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The merged data is copied into the displayed result on the UI thread, and
                    // the header and adapter are then told it changed.
                    searchResult.setValue(mergedResult);
                    headerView.loadData(searchResult);
                    musicAdapter.notifyDataSetChanged();

                    if(isResultEmpty()) {
                        showEmpty();
                    } else {
                        showResultList();
                        // Only a new search jumps back to the top. A load-more keeps the scroll
                        // position.
                        if(!isLoadMore) {
                            scrollToTop();
                        }
                        hideFooterIfEmpty(searchResult.getMusicInfos());
                    }
                }
            });
        }


    }

    /**
     * A failure hides the footer, so no further pages are requested. It still calls
     * notifyResultUpdate, so whatever was already merged is shown, or the empty view if there is
     * none.
     */
    private void onMixFailed(boolean isLoadMore) {

        hideFooter();

        notifyResultUpdate(isLoadMore);
    }

    private void onYoutubeFailed(boolean isLoadMore) {
        hideFooter();

        notifyResultUpdate(isLoadMore);

    }


    /**
     * Filled from remote config in initViews. When true, Mixerbox songs are kept and YouTube is
     * not queried.
     */
    private boolean useMixbox = false;

    /**
     * Searches automatically when the activity is started with a search_keyword extra. The 200 ms
     * delay lets the keyboard hide and the views settle first.
     */
    private void searchIntentKeyword() {
        String keyword = getIntent().getStringExtra("search_keyword");

        if(!TextUtils.isEmpty(keyword)) {
            editText.setText(keyword);
            hideKeyboard();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doSearch();
                }
            }, 200);
        }
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Only refreshes the list when the remote blacklist switch is on; otherwise the list keeps
     * what it had. It reads the "title" of each object in the "data" array. A parse error stops
     * the loop, leaving the titles added before it.
     */
    private void loadBlackKeywords() {

        if (RemoteConfig.getInstance().enableSearchBlackList()) {
            blackKeywords.clear();
            try {
                JSONObject resultObject = new JSONObject(PrefStore.getInstance().getBlackMusicKeysJson());
                JSONArray dataList = resultObject.getJSONArray("data");
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject jsonObject = dataList.getJSONObject(i);
                    String keyword = jsonObject.getString("title");
                    blackKeywords.add(keyword);
                }
            } catch (Exception e) {
            }
        }

    }
    /**
     * 初始界面使用
     */
    private void showSearchRecommend() {
        searchResultView.setVisibility(View.GONE);
        recommendView.setVisibility(View.VISIBLE);
        // The history is reloaded from the database each time this panel opens.
        historyAdapter.setHistoryList(SearchHistoryUtils.getAllSearchHistory(this, 10));
        historyAdapter.notifyDataSetChanged();
        refreshHistoryTitle();
    }

    private void showSearchResult(){
        searchResultView.setVisibility(View.VISIBLE);
        recommendView.setVisibility(View.GONE);
    }
    /**
     * With no saved history, the clear button is hidden and the title says there is none.
     */
    private void refreshHistoryTitle() {
        List<SearchHistoryEntity> historyList = SearchHistoryUtils.getAllSearchHistory(this, 10);
        if (historyList.size() == 0) {
            cleanHistoryView.setVisibility(View.GONE);
            historyTitleView.setText(getString(R.string.no_history));
        } else {
            historyTitleView.setText(getString(R.string.history));
            cleanHistoryView.setVisibility(View.VISIBLE);
        }
    }

    private void doSearch() {
        String keywordSearch = editText.getText().toString();
        Logger.d("mode-search", "newsearch");
        search(keywordSearch, false, false);
    }

    private void research() {
        Logger.d("mode-search", "research");
        search(editText.getText().toString(), true, false);
    }

    /**
     * Resets the paging state and shows the footer and the loading view before the first page is
     * requested. The cursor is moved to the end of the text.
     */
    private void startNewSearch() {
        footerLayout.setVisibility(View.VISIBLE);
        showLoading();

        searchOffset = 0;
        youtubeNextToken = "";

        editText.setSelection(editText.getText().toString().length());
    }

    /**
     *
     * 判断搜索结果是否为空
     */
    private boolean isResultEmpty() {

        // Counts as empty only when the song list and all three carousels (playlist, album,
        // artist) have no items. Any one of them is enough to show the list.
        if(searchResult == null) {
            return true;
        }

        if(searchResult.getMusicInfos() != null
                && searchResult.getMusicInfos().size() != 0) {
            return false;
        }

        if(searchResult.getPlaylistCarousel() != null
                && searchResult.getPlaylistCarousel().getCommonSearchBeans() != null
                && searchResult.getPlaylistCarousel().getCommonSearchBeans().size() != 0) {
            return false;
        }

        if(searchResult.getAlbumCarousel() != null
                && searchResult.getAlbumCarousel().getCommonSearchBeans() != null
                && searchResult.getAlbumCarousel().getCommonSearchBeans().size() != 0) {
            return false;
        }

        if(searchResult.getArtistCarousel() != null
                && searchResult.getArtistCarousel().getCommonSearchBeans() != null
                && searchResult.getArtistCarousel().getCommonSearchBeans().size() != 0) {
            return false;
        }

        return true;

    }

    private void showResultList() {
        loadingView.setVisibility(View.GONE);
        // The state numbers passed to setState are 1 in showLoading and 2 in showResultList and
        // showEmpty.
        loadingView.setState(2);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void scrollToTop() {
        listView.setSelection(0);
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
     * Posted to mainHandler because the failure paths that call it run from network callbacks.
     */
    private void hideFooter() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                footerLayout.setVisibility(View.GONE);
            }
        });

    }

    private void hideKeyboardAndDismiss() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Also closes the suggestion popup, so it does not cover the results that are about to be
        // shown.
        suggestPopup.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the search bar is visible, a touch outside it closes the suggestions and a touch
        // inside hides the keyboard. The event is always passed on to super.
        if (findViewById(R.id.search_item).getVisibility() == View.VISIBLE) {
            float x = ev.getRawX();
            float y = ev.getRawY();
            if (!calcViewScreenLocation(findViewById(R.id.search_item)).contains(x, y)) {
                suggestPopup.dismiss();
            } else {
                hideKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_empty, R.anim.pop_down_out_tra_alpha);

    }

    @Override
    protected String getStatisticStayName() {
        return "Search";
    }

    /**
     * Builds the new merged list in two steps. First it keeps the earlier items whose fromKeyword
     * matches the current keyword. Then it appends new items for that keyword whose data id is not
     * already among the kept ids (exact match). For example, with ids "a1" and "b2", an incoming
     * "b2" is skipped and "c3" is added. Items from any other keyword are dropped, so changing the
     * keyword starts a fresh list.
     */
    public synchronized void handleMusciPlaylist(List<MusicInfo> playlist) {

        // Kept items keep their earlier order, and their data ids feed the duplicate check for the
        // incoming list.
        List<MusicInfo> result = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        if (mergedResult.getMusicInfos() != null) {
            for (int i = 0; i < mergedResult.getMusicInfos().size(); i++) {
                if (mergedResult.getMusicInfos().get(i).getFromKeyword()
                        .equals(keyword)) {
                    result.add(mergedResult.getMusicInfos().get(i));
                    ids.add(mergedResult.getMusicInfos().get(i).getData());
                }
            }
        }

        for (int i = 0; i < playlist.size(); i++) {
            if (keyword.equals(playlist.get(i).getFromKeyword())
                    && !ids.contains(playlist.get(i).getData())) {
                result.add(playlist.get(i));
            }
        }

        // The old list is cleared before the new one is set, so anything still holding the old
        // list sees it empty.
        if(mergedResult.getMusicInfos() != null) {
            mergedResult.getMusicInfos().clear();
        }

        mergedResult.setMusicInfos(result);
    }


    // 下载相关
    @SuppressLint("CheckResult")
    public void initDownloadData() {
        // Loads the download records on the IO scheduler and fills the map on the main thread. A
        // later record with the same online URL overwrites an earlier one. Errors are ignored and
        // the map keeps its old contents.
        DownloadMusicRepository.getDownLoadMusic(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DownloadMusicInfo>>() {
            @Override
            public void accept(List<DownloadMusicInfo> DownloadItems) throws Exception {
                downloadedMap.clear();
                for (DownloadMusicInfo item : DownloadItems) {
                    downloadedMap.put(item.getOnlineUrl(), item);
                }
                musicAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    @Override
    protected boolean isCheckSplashOnCreate() {
        return true;
    }

    @Override
    public void onBackPressed() {

        // When LifecycleTracker.isLessOne() is true, the main screen is opened before this one
        // finishes.
        if(suggestPopup != null) {
            suggestPopup.dismiss();
        }
        if(LifecycleTracker.getInstance().isLessOne()) {
            ActivityNavigator.toMain(this, true);
        }
        finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.search:
                // Clearing the text triggers the TextWatcher's empty branch. Resetting keyword
                // here also makes pending responses for the old query be ignored.
                editText.setText("");
                keyword = "";
                mixLoading = false;
                break;
            case R.id.research:
                FlurryAgent.logEvent("NewSearch-点击Research");
                research();
                break;
            case R.id.search_on_youtube_view:
                String keywordSearch = editText.getText().toString();
                // Opens the in-app YouTube search when remote config allows it. Otherwise it opens
                // a web page, with the query encoded by Uri.encode, so "a b" becomes
                // search_query=a%20b. With empty text it opens the home page.
                if(RemoteConfig.getInstance().isSearchYtbEnable()) {

                    ActivityNavigator.toYoutubeSearchActivity(this, keywordSearch);

                } else{
                    String youtubeUrl = "https://www.youtube.com/";
                    if (!TextUtils.isEmpty(keywordSearch)){
                        youtubeUrl = "https://www.youtube.com/results?search_query=" + Uri.encode(keywordSearch);
                    }
                    ActivityNavigator.toYoutubeWebActivity(this, youtubeUrl, "");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateUtils.translucentStatusBar(this);// 透明化状态栏
        setContentView(R.layout.activity_search_new);
        // The order matters: views are found first, then the adapters and config are set up, then
        // the listeners are attached. Only after that does the intent keyword search run.
        findViews();
        initViews();
        setListeners();

        registerEvent();
        initDownloadData();
        searchIntentKeyword();
        SearchPopManager.getInstance().tryLoad(this);
    }

    @Override
    protected void onDestroy() {
        // The play bar is torn down before super.onDestroy, and the event subscription is removed
        // after it.
        playBarView.onDestroy();
        super.onDestroy();
        unregisterEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadDataEvent event) {
        // Any change in downloads reloads the whole downloaded map, so the list's download marks
        // stay current.
        initDownloadData();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("NewSearch-展示", StatsHelper.getResumeParams(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsHelper.recordFirstUsageInfo(this, 3);
    }

    /**
     * Reads the stored recommended keywords from the local database. The "popular searches" title
     * is hidden first and shown again only if at least one keyword exists; the tags are then set
     * and sorted.
     */
    public void setKeyWordData() {
        recommendHeaderView.findViewById(R.id.popular_searches_tv)
                .setVisibility(View.GONE);
        List<RecommendKeywordEntity> recommendKeyWordlist = new ArrayList<>();
        //查询发现
        DaoSession daoSession = DaoSessionFactory.createDaoSession(this,true);
        if(daoSession != null){
            recommendKeyWordlist = daoSession.getRecommendKeywordInfoDao().loadAll();
            if(recommendKeyWordlist.size() > 0){
                recommendHeaderView.findViewById(R.id.popular_searches_tv)
                        .setVisibility(View.VISIBLE);
                hotKeywordsView.setData(recommendKeyWordlist);
                hotKeywordsView.sort();
            }
        }
    }
}
