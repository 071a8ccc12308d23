/*
 * Search screen that switches between a recommendation panel and a result pager holding one or two
 * search fragments. The recommendation panel shows recent history and server-supplied hot
 * keywords. Every way of searching writes the query into the edit text and then calls doSearch:
 * the keyboard action, a history row, a hot-keyword tag, or a keyword passed in the launching
 * intent. doSearch records the history, hides the keyboard and posts the query to each fragment. A
 * title blacklist is parsed from stored JSON, refreshed from the network and pushed to the
 * fragments. Clearing the text returns to the recommendation panel, and the tab group and pager
 * are kept in step by two listeners guarded by currentTab.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.HistoryAdapter;
import free.tube.music.player.cloud.downloader.adapter.TabPagerAdapter;
import free.tube.music.player.cloud.downloader.ads.InterstitialAdManager;
import free.tube.music.player.cloud.downloader.ads.SearchPopManager;
import free.tube.music.player.cloud.downloader.event.DownloadDataEvent;
import free.tube.music.player.cloud.downloader.fragment.SearchFragment;
import free.tube.music.player.cloud.downloader.fragment.SearchFragment2;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.RecommendKeywordEntity;
import free.tube.music.player.cloud.downloader.greendao.entity.SearchHistoryEntity;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.helper.KeywordLoader;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.helper.SearchHistoryUtils;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.splash.SearchTagLayout;
import free.tube.music.player.cloud.downloader.view.PlayBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class SoundCloudActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set to each non-empty query that doSearch accepts.
     */
    private String lastKeyword = "";
    /**
     * Cleared and refilled by loadBlackKeywords, then passed to each existing fragment after a
     * successful parse.
     */
    private List<String> blackList = new ArrayList<>();

    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private PlayBarView playBarView;
    private EditText editText;
    private TextView searchButton;
    private SearchFragment onlineFragment;
    private SearchFragment2 libraryFragment;
    /**
     * Read once from remote config in findViews. When false, no library fragment is built and
     * libraryFragment stays null, which is why every use of it is null-checked.
     */
    private boolean playlistEnabled = false;
    private TextView searchOnYoutubeText;
    private HistoryAdapter historyAdapter;
    private View searchResultView;
    private View searchRecommendView;
    private ListView historyListView;
    private View recommendHeaderView;
    private View cleanHistoryView;
    private TextView historyTitleView;
    private LinearLayout hotRecommendLayout;
    private SearchTagLayout hotKeywordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before initViews and setListeners, because both use the fields it
        // assigns. searchIntentKeyword comes after setListeners, so its setText already goes
        // through the text watcher.
        super.onCreate(savedInstanceState);
        DateUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_sound_cloud);
        findViews();
        initViews();
        setListeners();
        registerEvent();
        searchIntentKeyword();
        SearchPopManager.getInstance().tryLoad(this);
    }

    @Override
    protected void onDestroy() {
        // The play bar is torn down before the base class destroy runs.
        playBarView.onDestroy();
        super.onDestroy();
        // Pairs with registerEvent in onCreate, so onEvent only receives DownloadDataEvent while
        // this screen exists.
        unregisterEvent();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition on every finish, including the one from
        // onBackPressed.
        overridePendingTransition(R.anim.anim_empty, R.anim.pop_down_out_tra_alpha);
    }

    @Override
    protected boolean isCheckSplashOnCreate() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // When the tracker's isLessOne check holds, the main screen is launched before this one
        // finishes.
        if (LifecycleTracker.getInstance().isLessOne()) {
            ActivityNavigator.toMain(this, true);
        }
        finish();
    }

    private void requestEditFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Keeps the keyboard up on entry so the user can type straight away; doSearch and
        // searchIntentKeyword switch this back to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void findViews() {
        editText = (EditText) findViewById(R.id.edit_text);
        searchButton = (TextView) findViewById(R.id.search);
        searchResultView = findViewById(R.id.search_result_view);
        searchRecommendView = findViewById(R.id.search_recommend_view);

        // The history list gets one inflated header holding the hot-keyword area, the history
        // title and the clear link. Header views count as list positions, so the item click
        // handler subtracts them again.
        historyListView = searchRecommendView.findViewById(R.id.search_history_listview);
        recommendHeaderView = LayoutInflater.from(this).inflate(R.layout.header_search_recommend, null);
        cleanHistoryView = recommendHeaderView.findViewById(R.id.clean_history_tv);
        // The header is added before setAdapter, which older ListView versions require.
        historyListView.addHeaderView(recommendHeaderView, null, true);
        historyListView.setHeaderDividersEnabled(false);
        historyTitleView = recommendHeaderView.findViewById(R.id.history_title_tv);
        historyAdapter = new HistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);

        // Needs historyAdapter, historyTitleView and cleanHistoryView, which are all assigned
        // above; it starts the screen on the recommendation panel.
        showSearchRecommend();

        //set hotKeywords
        hotRecommendLayout = (LinearLayout) recommendHeaderView.findViewById(R.id.hot_recommend_ll);

        // Tapping a tag fills the field, moves the cursor to the end and searches, the same path
        // as tapping a history row.
        hotKeywordView = new SearchTagLayout(this, hotRecommendLayout);
        hotKeywordView.setOnBtnCLickListener(new SearchTagLayout.OnTagClickListener() {
            @Override
            public void onBtnClick(String keyword) {
                editText.setText(keyword);
                editText.setSelection(keyword.length());
                doSearch();
                SearchPopManager.getInstance().tryShow(SoundCloudActivity.this, "SC", "keyword");
            }
        });

        // youtube
        searchOnYoutubeText = findViewById(R.id.tv_search_youtube);

        // The pager gets one fragment, or two when the playlist flag is on. Their positions 0 and
        // 1 match the tab cases in onPageSelected and onCheckedChanged.
        playlistEnabled = RemoteConfig.getInstance().enableSoundcloudPlaylist();
        fragments = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        onlineFragment = new SearchFragment();
        onlineFragment.setPosition(0);
        onlineFragment.setMode(0);
        fragments.add(onlineFragment);
        tabGroup = (RadioGroup) findViewById(R.id.rgroup_main_tab);
        if (playlistEnabled) {
            libraryFragment = new SearchFragment2();
            libraryFragment.setModule(0);
            libraryFragment.setPosition(1);
            fragments.add(libraryFragment);
            // The tab row is only shown when there is a second page to switch to.
            tabGroup.setVisibility(View.VISIBLE);
        } else {
            tabGroup.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // Built from the list of one or two fragments assembled in findViews.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Starts with an empty keyword; the text watcher reformats this label with the typed text
        // on every change.
        searchOnYoutubeText.setText(getResources().getString(R.string.search_on_youtube, ""));
        // Parses the stored JSON first, so the fragments get the cached blacklist before the
        // network refresh below replaces it.
        loadBlackKeywords();
        playBarView = new PlayBarView();
        playBarView.onCreate(this, findViewById(R.id.play_bar_layout));

        // The keyboard opens on entry; a search later switches the window back to hidden.
        requestEditFocus(editText);

        findViewById(R.id.search_on_youtube_view).setVisibility(View.VISIBLE);

        // On success the hot keywords are reloaded from the database; a failure is only logged.
        KeywordLoader.getKeywordFromServer(this, new KeywordLoader.KeywordCallback() {
            @Override
            public void onFailed() {
                Logger.d("keywordTag", "onFailed");
            }

            @Override
            public void onSuccess() {
                Logger.d("keywordTag", "onSuccess");
                setKeyWordData();
            }
        });
        // Runs right away with whatever keywords are already stored, so tags appear without
        // waiting for the network.
        setKeyWordData();
        // On success the response is stored with a timestamp and parsed again. On error nothing
        // changes and the previously cached list stays in force.
        PlaylistLoader.getBlackMusicList(this, new PlaylistLoader.ResultCallback() {
            @Override
            public void onBack(String jsonStr) {
                PrefStore.getInstance().setKeyLastGetBlackKeysTime(System.currentTimeMillis());
                PrefStore.getInstance().setBlackMusicKeysJson(jsonStr);
                loadBlackKeywords();
            }

            @Override
            public void onError() {

            }
        });

        viewPager.setCurrentItem(0);
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        searchButton.setOnClickListener(this);
        findViewById(R.id.search_on_youtube_view).setOnClickListener(this);
        // Every editor action, whatever its actionId, starts a search. Returning true consumes the
        // event.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                doSearch();
                SearchPopManager.getInstance().tryShow(SoundCloudActivity.this, "SC", "keybroad");
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field clears both result lists, restores the search icon and goes
                // back to the recommendation panel. Non-empty text turns the button into a clear
                // icon, and its click (R.id.search) empties the field, which comes back through
                // this branch.
                if (TextUtils.isEmpty(s)) {
                    onlineFragment.clearList();
                    if (libraryFragment != null) {
                        libraryFragment.clearList();
                    }
                    searchButton.setText(R.string.icon_search);
                    showSearchRecommend();
                } else {
                    searchButton.setText(R.string.icon_error);
                    SearchPopManager.getInstance().tryLoad(SoundCloudActivity.this);
                }
                searchOnYoutubeText.setText(getResources().getString(R.string.search_on_youtube, s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPopManager.getInstance().tryLoad(SoundCloudActivity.this);
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position0, long id) {
                // Converts a list position to a history index. With one header, tapping list
                // position 3 gives index 2. Tapping the header gives -1, which the range check
                // rejects.
                int position = position0 - historyListView.getHeaderViewsCount();
                if (position >= 0 && position < historyAdapter.getHistoryList().size()) {
                    FlurryAgent.logEvent("Search-点击搜索历史记录");
                    String keyword = ((SearchHistoryEntity) historyAdapter.getHistoryList().get(position)).getSearchName();
                    editText.setText(keyword);
                    editText.setSelection(keyword.length());
                    doSearch();
                    SearchPopManager.getInstance().tryShow(SoundCloudActivity.this, "SC", "history");
                }
            }
        });
        // Removes every stored entry and empties the adapter. The notify triggers the data-set
        // listener, which switches the title to the no-history text.
        cleanHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistoryUtils.deleteAllHistory(SoundCloudActivity.this);
                historyAdapter.clearHistoryList();
                historyAdapter.notifyDataSetChanged();
            }
        });
        // Keeps the title and clear link in step whenever the adapter reports a change.
        historyAdapter.setOnDataSetChanged(new HistoryAdapter.DataSetChangedListener() {
            @Override
            public void dataSetChanged() {
                refreshHistoryTitle();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rbtn_main_tab_online);
                        break;
                    case 1:
                        tabGroup.check(R.id.rbtn_main_tab_library);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabGroup.setOnCheckedChangeListener(this);
    }

    private void searchIntentKeyword() {
        // A non-empty extra behaves like a typed query. setText runs the text watcher, which sets
        // the clear icon and the youtube label.
        String keyword = getIntent().getStringExtra("search_keyword");
        if (!TextUtils.isEmpty(keyword)) {
            editText.setText(keyword);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            // Overrides the always-visible keyboard mode set by requestEditFocus, so the keyboard
            // stays closed for an external search.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            Handler handler = new Handler();
            // The search runs 200 ms later on the main thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doSearch();
                }
            }, 200);
        }
    }

    private void loadBlackKeywords() {
        // When the remote flag is off, the list is left as it was and the fragments are not
        // updated.
        if (RemoteConfig.getInstance().enableSearchBlackList()) {
            blackList.clear();
            try {
                // Expects an object whose "data" array holds objects with a "title" string, for
                // example {"data":[{"title":"a"},{"title":"b"}]}, which gives two entries. Any
                // exception, from an empty string to a missing key, ends the parse silently, and
                // the fragments are not updated on that pass.
                JSONObject object = new JSONObject(PrefStore.getInstance().getBlackMusicKeysJson());
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String title = jsonObject.getString("title");
                    blackList.add(title);

                }
                onlineFragment.updateBlackList(blackList);
                if (libraryFragment != null) {
                    libraryFragment.updateBlackList(blackList);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Central click handler for the back button, the clear button and the youtube row.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.research:
                FlurryAgent.logEvent("Search-点击Reseach");
                doSearch();
                break;
            case R.id.search:
                editText.setText("");
                break;
            case R.id.search_on_youtube_view:
                String keyword = editText.getText().toString();
                // The remote flag chooses between the in-app youtube search screen and a web page.
                // In the web case an empty field opens the youtube home page, and otherwise the
                // keyword is appended to the results URL.
                if (RemoteConfig.getInstance().isSearchYtbEnable()) {
                    ActivityNavigator.toYoutubeSearchActivity(this, keyword);
                } else {
                    String url = "https://www.youtube.com/";
                    if (!TextUtils.isEmpty(keyword)) {
                        url = "https://www.youtube.com/results?search_query=" + keyword;
                    }
                    ActivityNavigator.toYoutubeWebActivity(this, url, "");
                }
                break;
        }
    }

    private void showSearchRecommend() {
        searchResultView.setVisibility(View.GONE);
        searchRecommendView.setVisibility(View.VISIBLE);

        // Passes 10 as the count argument, the same value refreshHistoryTitle uses.
        historyAdapter.setHistoryList(SearchHistoryUtils.getAllSearchHistory(this, 10));
        historyAdapter.notifyDataSetChanged();
        refreshHistoryTitle();
    }

    private void showSearchResult() {
        // The pager is notified before the result view becomes visible.
        pagerAdapter.notifyDataSetChanged();
        searchResultView.setVisibility(View.VISIBLE);
        searchRecommendView.setVisibility(View.GONE);
    }

    private void refreshHistoryTitle() {
        // Queries the database again rather than reading the adapter. An empty result hides the
        // clear link and shows the no-history title.
        List<SearchHistoryEntity> list = SearchHistoryUtils.getAllSearchHistory(this, 10);
        if (list.size() == 0) {
            cleanHistoryView.setVisibility(View.GONE);
            historyTitleView.setText(getString(R.string.no_history));
        } else {
            historyTitleView.setText(getString(R.string.history));
            cleanHistoryView.setVisibility(View.VISIBLE);
        }
    }

    private void doSearch() {
        try {
            String key = editText.getText().toString();
            // Empty text only shows a toast; the panels and the history stay as they were.
            if (!TextUtils.isEmpty(key)) {
                showSearchResult();
                // The query is saved to history before the keyboard is hidden and the fragments
                // are searched.
                SearchHistoryUtils.insertHistoryInfoToDatabase(SoundCloudActivity.this, key);
                InterstitialAdManager.getInstance().recordPoint(1);
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // Returns the window to hidden input, undoing the always-visible mode from
                // requestEditFocus.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                lastKeyword = key;
                android.os.Handler handler = new Handler();
                // The fragment searches are posted to the next main-loop turn, after the result
                // view has been shown and the pager notified. The cursor is moved to the end of
                // the text first.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editText.setSelection(editText.getText().toString().length());
                        FlurryAgent.logEvent("Search-执行搜索");
                        onlineFragment.search(key, false);
                        if (libraryFragment != null) {
                            libraryFragment.search(key, false);
                        }
                    }
                });
            } else {
                ToastUtils.showToast(this, R.string.search_please_input, Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes 3 as the usage identifier for this screen.
        StatsHelper.recordFirstUsageInfo(this, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("Search-展示", StatsHelper.getResumeParams(this));
    }

    @Override
    protected String getStatisticStayName() {
        return "Search";
    }

    /**
     * Starts at -1, so the first check of either tab always passes its guard.
     */
    int currentTab = -1;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_main_tab_online:
                // The guard skips the logging and page change when the tab is already current, for
                // example when onPageSelected has just checked it.
                if (currentTab != 0) {
                    currentTab = 0;
                    FlurryAgent.logEvent("Soundcloud-切换到music");
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.rbtn_main_tab_library:
                if (currentTab != 1) {
                    currentTab = 1;
                    FlurryAgent.logEvent("Soundcloud-切换到Playlist");
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    /**
     * Runs on the main thread; only the online fragment reloads its download data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadDataEvent event) {
        onlineFragment.initDownloadData();
    }

    /**
     * The popular-searches label is hidden first and shown again only when a database session
     * exists and it holds at least one keyword row. Otherwise the tag layout keeps whatever data
     * it had.
     */
    public void setKeyWordData() {
        recommendHeaderView.findViewById(R.id.popular_searches_tv).setVisibility(View.GONE);
        List<RecommendKeywordEntity> list = new ArrayList<>();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(this, true);
        if (daoSession != null) {
            list = daoSession.getRecommendKeywordInfoDao().loadAll();
            if (list.size() > 0) {
                recommendHeaderView.findViewById(R.id.popular_searches_tv).setVisibility(View.VISIBLE);
                hotKeywordView.setData(list);
                hotKeywordView.sort();
            }
        }
    }
}
