/*
 * Runs a text search whose results show on two pager pages, online and library, kept in step with
 * a two-button tab group. onCreate builds the views, then initViews sets up the pager and applies
 * a stored black list of titles while fetching a fresh one from the network. If the intent carries
 * a title, it also searches for it right away. Each search saves the text to history, hides the
 * keyboard and sends one query string to both pages. The pager and the tab group drive each other,
 * and currentTab stops a tab from switching to itself again. A play bar lives as long as the
 * activity.
 */
package free.tube.music.player.cloud.downloader.activity;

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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.TabPagerAdapter;
import free.tube.music.player.cloud.downloader.ads.InterstitialAdManager;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.fragment.SearchFragment;
import free.tube.music.player.cloud.downloader.fragment.SearchFragment2;
import free.tube.music.player.cloud.downloader.helper.SearchHistoryUtils;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.youtube.KeyProvider;
import free.tube.music.player.cloud.downloader.view.PlayBarView;
import free.tube.music.player.cloud.downloader.event.DownloadDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeSearchResultActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private View searchResultView;
    private View footerView;
    private View footerLayout;
    private TextView searchButton;
    private RadioGroup tabGroup;
    private EditText searchEdit;

    private PlayBarView playBar;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private SearchFragment onlineFragment;
    private SearchFragment2 libraryFragment;
    /**
     * Holds the last query sent to the pages, which is the typed text plus "%20audio". It is set
     * only by doSearch.
     */
    private String searchQuery = "";
    /**
     * Reset to empty by each new search.
     */
    private String nextPageToken = "";
    /**
     * Filled with titles from the stored black list JSON. The same list object is cleared,
     * refilled and passed to both pages on each load.
     */
    private List<String> blackListKeys = new ArrayList<>();
    /**
     * A value of -1 means no tab has been chosen yet, so the first check of either tab always logs
     * and moves the pager.
     */
    private int currentTab = -1;

    // Creates the play bar and the two search pages and looks up the views
    private void findViews() {
        // The play bar is created here and released in onDestroy.
        playBar = new PlayBarView();
        playBar.onCreate(this, findViewById(R.id.play_bar_layout));

        fragments = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        onlineFragment = new SearchFragment();
        onlineFragment.setPosition(0);
        onlineFragment.setMode(1);
        libraryFragment = new SearchFragment2();
        libraryFragment.setModule(1);
        libraryFragment.setPosition(1);
        // The order of this list sets the pager index: online at 0 and library at 1. This matches
        // the positions set on each page and the cases in onPageSelected and onCheckedChanged.
        fragments.add(onlineFragment);
        fragments.add(libraryFragment);

        tabGroup = (RadioGroup) findViewById(R.id.rgroup_main_tab);

        searchEdit = (EditText) findViewById(R.id.edit_text);
        searchButton = (TextView) findViewById(R.id.search);

        searchResultView = findViewById(R.id.search_result_view);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_sound_cloud, null);
        footerLayout = footerView.findViewById(R.id.footer_layout);
    }

    // Sets up the pager, loads the black list and runs a search for the passed title
    private void initViews() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        // The stored black list is applied first so the pages filter at once. When the network
        // call answers, it saves the JSON and the fetch time and then loads the list again. An
        // error callback does nothing, so the stored list stays in use.
        loadBlackKeywords();
        KeyProvider.getKeyFromNetwork();
        PlaylistLoader.getBlackMusicList(this, new PlaylistLoader.ResultCallback() {
            @Override
            public void onBack(String json) {
                PrefStore.getInstance().setKeyLastGetBlackKeysTime(System.currentTimeMillis());
                PrefStore.getInstance().setBlackMusicKeysJson(json);
                loadBlackKeywords();
            }

            @Override
            public void onError() {

            }
        });

        final String title = getIntent().getStringExtra("title");
        // The post runs after onCreate returns, so setListeners has already attached the text
        // watcher when setText and doSearch run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(title)) {
                    searchEdit.setText(title);
                    doSearch();
                }
            }
        });
        // Shows the search icon for an empty field and the error icon otherwise. The text watcher
        // keeps the icon in step after this.
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            searchButton.setText(R.string.icon_search);
        } else {
            searchButton.setText(R.string.icon_error);
        }
        viewPager.setCurrentItem(0);
    }

    // Wires the listeners of the search field, the pager and the tabs
    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        searchButton.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field clears both result lists. This also happens when the search
                // button clears the text in onClick.
                if (TextUtils.isEmpty(s)) {
                    onlineFragment.clearList();
                    libraryFragment.clearList();
                    searchButton.setText(R.string.icon_search);
                } else {
                    searchButton.setText(R.string.icon_error);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action triggers a search, whatever its action id or key event.
                doSearch();
                return true;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab group in step with swipes. The check call fires onCheckedChanged,
                // which updates currentTab and calls setCurrentItem on the page already shown.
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

    // Searches both pages for the entered text
    private void doSearch() {
        // Any exception in this path is caught and ignored, leaving the screen as it was.
        try {
            String text = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                SearchHistoryUtils.insertHistoryInfoToDatabase(this, text);
                FlurryAgent.logEvent("Search-执行youtube搜索");
                InterstitialAdManager.getInstance().recordPoint(1);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // For example, typing "rock" sends "rock%20audio" to both pages, and the page
                // token starts over.
                searchQuery = text + "%20audio";
                nextPageToken = "";
                // Posted so the pages search after the keyboard-hiding calls have run. Both pages
                // get the same query.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        onlineFragment.search(searchQuery, false);
                        libraryFragment.search(searchQuery, false);
                    }
                });
            } else {
                ToastUtils.showToast(this, R.string.search_please_input, 1);
            }
        } catch (Exception e) {
        }
    }

    // Passes the stored black list titles to both pages
    private void loadBlackKeywords() {
        // When the remote switch is off, blackListKeys is neither cleared nor passed to the pages.
        if (RemoteConfig.getInstance().enableSearchBlackList()) {
            blackListKeys.clear();
            try {
                // Expects an object whose "data" array holds objects with a "title" string. If
                // parsing fails, neither page is updated, but blackListKeys keeps any entries read
                // before the error.
                JSONObject jsonObject = new JSONObject(PrefStore.getInstance().getBlackMusicKeysJson());
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObj = jsonArray.getJSONObject(i);
                    String key = itemObj.getString("title");
                    blackListKeys.add(key);
                }
                onlineFragment.updateBlackList(blackListKeys);
                libraryFragment.updateBlackList(blackListKeys);
            } catch (Exception e) {
            }
        }
    }


    @Override
    protected boolean isCheckSplashOnCreate() {
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_main_tab_online:
                // Only an actual change of tab logs an event and moves the pager.
                if (currentTab != 0) {
                    currentTab = 0;
                    FlurryAgent.logEvent("Youtube-切换到music");
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.rbtn_main_tab_library:
                if (currentTab != 1) {
                    currentTab = 1;
                    FlurryAgent.logEvent("Youtube-切换到playlist");
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.search:
                // The search button works as a clear button. The text watcher then empties both
                // pages and restores the search icon.
                searchEdit.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_youtube_search);

        findViews();
        initViews();
        setListeners();
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent();
        // Releases the play bar created in findViews.
        playBar.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadDataEvent event) {
        // Only the online page reloads its download data when this event arrives.
        onlineFragment.initDownloadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("youtubeSearch-展示");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
