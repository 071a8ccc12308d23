/*
 * Builds the library screen: three summary rows for local, downloaded and recently played songs, a
 * list of playlists, a list of saved collections, and an entry that imports playlists from a
 * Google account. onCreateView wires the views, creates both adapters and starts asynchronous
 * database loads. Their results arrive on the main thread and refill the lists the adapters hold.
 * EventBus events reload playlists, collections or the download count. The import entry requests a
 * permission, then asks the fetcher to choose an account; onActivityResult may open a loading
 * dialog, and the fetcher callbacks close it.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.adapter.PlaylistAdapter;
import free.tube.music.player.cloud.downloader.adapter.PlaylistAdapter2;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.MenuItemBean;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.dialog.AlertDialog2;
import free.tube.music.player.cloud.downloader.dialog.ImportPlaylistDialog;
import free.tube.music.player.cloud.downloader.event.MusicCount;
import free.tube.music.player.cloud.downloader.event.MusicListResult;
import free.tube.music.player.cloud.downloader.event.PlaylistsChangedEvent;
import free.tube.music.player.cloud.downloader.fragment.playlist.MusicMenuDialogFragment;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.helper.YouTubePlaylistFetcher;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.permission.PermissionRequester;
import free.tube.music.player.cloud.downloader.permissionutil.PermissionConstants;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.database.FavouritePlaylistRepository;
import free.tube.music.player.cloud.downloader.database.PlaylistCategoryQuery;
import free.tube.music.player.cloud.downloader.view.TotalSongView;
import free.tube.music.player.cloud.downloader.view.decoration.DividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MyLibraryFragment extends StayTimeFragment implements View.OnClickListener, MusicMenuListener, EasyPermissions.PermissionCallbacks {

    /**
     * Inflated once and kept when the view is recreated, so the lookups in findViews always
     * resolve against the same tree.
     */
    private View rootView;

    //本地播放，下载播放，最近播放等信息
    private TotalSongView localMusicView;
    private TotalSongView downloadMusicView;
    private TotalSongView recentPlayView;

    private RecyclerView playlistRecyclerView;

    //歌单管理，创建歌单
    private View playlistCreateView;
    private View playlistManagerView;

    //歌单列表
    private PlaylistAdapter playlistAdapter;
    /**
     * The same list instance is handed to playlistAdapter, so each load refills it in place and
     * then notifies. Replacing the reference would leave the adapter on the old list. After a load
     * it no longer holds the local and recent categories, which are kept separately below.
     */
    private List<MusicPlaylistCategory> playlistCategories = new ArrayList<>();

    //本地列表，最近播放这两个是特殊歌单
    private MusicPlaylistCategory localCategory;
    /**
     * Both stay null until the first playlist load succeeds; updateMusicCounts and the recent-play
     * click check for that.
     */
    private MusicPlaylistCategory recentCategory;

    //收藏列表
    private View collectionLayout;
    private RecyclerView collectionRecyclerView;
    private PlaylistAdapter2 collectionAdapter;
    /**
     * Assigned in initRecyclerViews and shared with collectionAdapter the same way
     * playlistCategories is shared with playlistAdapter.
     */
    private List<HomeBean> collectionList;

    //导入youtube列表
    private View importYoutubeView;

    /**
     * Created in initRecyclerViews; activity results and permission results are forwarded to it so
     * it can carry on its account flow.
     */
    private YouTubePlaylistFetcher accountChooser;

    /**
     * Created lazily on the first qualifying activity result and reused afterwards; only the
     * chooseGoogleAccount callbacks dismiss it.
     */
    private AlertDialog2 loadingDialog;

    private void findViews() {
        localMusicView = rootView.findViewById(R.id.local_music);
        downloadMusicView = rootView.findViewById(R.id.download_music);
        recentPlayView = rootView.findViewById(R.id.recent_play_music);

        playlistRecyclerView = rootView.findViewById(R.id.recyclerView_playlist);
        playlistCreateView = rootView.findViewById(R.id.playlist_create);
        playlistManagerView = rootView.findViewById(R.id.playlist_manager);

        collectionLayout = rootView.findViewById(R.id.collection_layout);
        collectionRecyclerView = rootView.findViewById(R.id.collection_recyclerView);

        importYoutubeView = rootView.findViewById(R.id.import_youtube_playlist);
    }

    @SuppressLint("CheckResult")
    private void loadDownloadMusicCount(long num) {
        // -1 means the caller has no count. In that case the repository is queried on an IO thread
        // and the view is updated on the main thread. Any other value, such as one carried by a
        // MusicCount event, is shown directly.
        if (num == -1) {
            DownloadMusicRepository.getDownloadMusicCountAsync(getActivity()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    downloadMusicView.setMusicCount(aLong);
                }
            }, new Consumer<Throwable>() {
                // A failed query is ignored and the view keeps the count it showed before.
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        } else {
            downloadMusicView.setMusicCount(num);
        }
    }

    private void initRecyclerViews() {
        // Built here because it needs the attached activity.
        accountChooser = new YouTubePlaylistFetcher(getActivity());
        collectionList = new ArrayList<>();
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        collectionRecyclerView.setLayoutManager(layoutManager2);
        collectionRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0,
                true, (int) getResources().getDimension(R.dimen.recycleView_divider), R.color.color_common_content_lines, (int) getContext().getResources().getDimension(R.dimen.dp76), 0));
        collectionAdapter = new PlaylistAdapter2(getActivity(), collectionList);
        collectionRecyclerView.setAdapter(collectionAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        playlistRecyclerView.setLayoutManager(layoutManager);
        playlistRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0,
                true, (int) getResources().getDimension(R.dimen.recycleView_divider), R.color.color_common_content_lines, (int) getContext().getResources().getDimension(R.dimen.dp76), 0));
        playlistAdapter = new PlaylistAdapter(getActivity(), playlistCategories);
        playlistAdapter.setOnItemClickListener(this);
        playlistRecyclerView.setAdapter(playlistAdapter);

        // The loads start only after both adapters exist, because their callbacks notify them.
        loadPlaylistCategories();
        loadCollections();
    }

    private void setClickListeners() {
        localMusicView.setOnClickListener(this);
        downloadMusicView.setOnClickListener(this);
        recentPlayView.setOnClickListener(this);
        playlistCreateView.setOnClickListener(this);
        playlistManagerView.setOnClickListener(this);
        importYoutubeView.setOnClickListener(this);
    }

    //加载歌单
    @SuppressLint("CheckResult")
    private void loadPlaylistCategories() {
        // Queried on an IO thread and delivered on the main thread, so the list and adapter are
        // touched only there.
        PlaylistCategoryQuery.getAllMusicPlayListCategory2(getActivity()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Pair<Integer, List<MusicPlaylistCategory>>>() {
            @Override
            public void accept(Pair<Integer, List<MusicPlaylistCategory>> integerListPair) {
                playlistCategories.clear();
                playlistCategories.addAll(integerListPair.second);
                // Uses the categories' natural order. The removals below depend on the special
                // categories landing at sorted positions 1 and 2.
                Collections.sort(playlistCategories);
                //本地和最近播放是特殊歌单不放到这里来了
                localCategory = playlistCategories.remove(1);
                recentCategory = playlistCategories.remove(1);
                // Counts are refreshed after the special categories are reassigned from this load.
                updateMusicCounts();
                playlistAdapter.notifyDataSetChanged();
                // The manage entry is hidden when the pair's first value is 1 and shown for any
                // other value.
                if (integerListPair.first == 1) {
                    playlistManagerView.setVisibility(View.GONE);
                } else {
                    playlistManagerView.setVisibility(View.VISIBLE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    //加载收藏
    @SuppressLint("CheckResult")
    private void loadCollections() {
        // Collections load the same way: queried on IO and applied on the main thread.
        FavouritePlaylistRepository.getAll(getActivity()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<HomeBean>>() {
            @Override
            public void accept(List<HomeBean> collections) {
                // An empty result hides the whole section instead of showing an empty list.
                if (collections.size() > 0) {
                    collectionList.clear();
                    collectionList.addAll(collections);
                    // Reversed so the last stored collection appears at the top. Example: stored
                    // [X, Y, Z] displays as Z, Y, X.
                    Collections.reverse(collectionList);
                    collectionAdapter.notifyDataSetChanged();
                    collectionLayout.setVisibility(View.VISIBLE);
                } else {
                    collectionLayout.setVisibility(View.GONE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed load hides the section as well.
                collectionLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The local and recent counts come from categories already loaded. The download count always
     * needs its own asynchronous query, which is started with -1.
     */
    private void updateMusicCounts() {
        if (localCategory != null) {
            localMusicView.setMusicCount(localCategory.getMusicCount());
        }
        if (recentCategory != null) {
            recentPlayView.setMusicCount(recentCategory.getMusicCount());
        }
        loadDownloadMusicCount(-1);
    }

    /**
     * Read from RemoteConfig on every resume and every time the fragment is shown, so a changed
     * flag takes effect without recreating the view.
     */
    private void updateVisibilities() {
        if (!RemoteConfig.getInstance().isCanDownload()) {
            downloadMusicView.setVisibility(View.GONE);
        } else {
            downloadMusicView.setVisibility(View.VISIBLE);
        }

        if (RemoteConfig.getInstance().enableYoutubeImport()) {
            importYoutubeView.setVisibility(View.VISIBLE);
        } else {
            importYoutubeView.setVisibility(View.GONE);
        }
    }

    /**
     * The callbacks may run off the main thread, so UI work goes through runOnUiThread. Both
     * callbacks skip the UI work when the fragment is detached. Both paths close the loading
     * dialog opened in onActivityResult.
     */
    private void chooseGoogleAccount() {
        accountChooser.chooseAccount(new YouTubePlaylistFetcher.PlaylistCallback() {
            @Override
            public void onSuccess(final Object result) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may never have been created if no account name came back,
                        // hence the null and showing check.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Only a non-empty List opens the import dialog; anything else, including
                        // null, gets the no-playlist toast.
                        if (result != null && result instanceof List && ((List) result).size() > 0) {
                            new ImportPlaylistDialog(activity, (List) result).show();
                        } else {
                            ToastUtils.showToast(activity, R.string.account_no_playlist);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errorCode) {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Every failure shows the same toast as an empty result, whatever the
                            // error code.
                            ToastUtils.showToast(activity, R.string.account_no_playlist);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected String getStatisticStayName() {
        return "MyLibrary";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fetcher sees every result first, including request codes this fragment does not
        // handle itself.
        if (accountChooser != null) {
            accountChooser.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 1000:
                // Only request code 1000 with RESULT_OK and an account name in the extras opens
                // the loading dialog. A cancel or a missing name shows nothing.
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        if (loadingDialog == null) {
                            loadingDialog = DialogFactory.getLoadingDialog(getActivity());
                        }
                        // The show check keeps a repeated result from calling show again on a
                        // dialog already on screen.
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.local_music:
                FlurryAgent.logEvent("Library- 点击LocalMusic");
                ActivityNavigator.toLocalMusic(getActivity());
                break;
            case R.id.download_music:
                FlurryAgent.logEvent("Library- 点击DownloadMusic");
                ActivityNavigator.toDownloadManagerActivity(getActivity());
                break;
            case R.id.recent_play_music:
                FlurryAgent.logEvent("Library- 点击RecentPlayMusic");
                // recentCategory stays null until the first playlist load succeeds. A click before
                // that does nothing.
                if (recentCategory != null) {
                    ActivityNavigator.toMusicListDetailActivityByPlaylist(getActivity(), getString(R.string.playlist_recent_play), recentCategory.getPlaylistCoverPicPath(), recentCategory);
                }
                break;
            case R.id.import_youtube_playlist:
                FlurryAgent.logEvent("Library- 点击导入youtube歌单");

                //降低点击频率
                importYoutubeView.setEnabled(false);
                importYoutubeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importYoutubeView.setEnabled(true);
                    }
                }, 1000);

                // The fresh-grant and the already-granted callbacks both lead to
                // chooseGoogleAccount; complete does nothing.
                PermissionRequester.requestPermission(getActivity(), getString(R.string.permission_request_content_contacts), new PermissionRequester.PermissionCallback() {
                    @Override
                    public void permissionGranted(com.tbruyelle.rxpermissions2.Permission permissionChecker) {
                        chooseGoogleAccount();
                    }

                    @Override
                    public void alreadyGranted(String permission) {
                        chooseGoogleAccount();
                    }

                    @Override
                    public void complete() {

                    }
                }, PermissionConstants.accountPermissions);
                break;
            case R.id.playlist_create:
                FlurryAgent.logEvent("Library- 点击PlaylistCreate");
                DialogFactory.showCreateDialog(getActivity(), 0);
                break;
            case R.id.playlist_manager:
                ActivityNavigator.toPlayListActivity(getActivity());
                FlurryAgent.logEvent("Library- 点击PlaylistManager");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused, but the setup calls below run on every call, including the
        // data loads and event registration.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_library, null);
        }
        findViews();
        initRecyclerViews();
        setClickListeners();
        registerEvent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        unregisterEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicListResult musicListResult) {
        loadPlaylistCategories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaylistsChangedEvent event) {
        loadCollections();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicCount musicCount) {
        // The event carries the new count, so no query runs unless that count is -1.
        loadDownloadMusicCount(musicCount.getMusicCount());
    }

    @Override
    public void onForeground() {
        super.onForeground();
        FlurryAgent.logEvent("Library-展示");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Visibilities are refreshed only when the fragment becomes visible, because the remote
        // flags may have changed while it was hidden.
        if (!hidden) {
            updateVisibilities();
        }
    }

    @Override
    public void onItemClick(View view, int position, Object o) {
        // position indexes playlistCategories, which no longer contains the local and recent
        // categories, so it matches the adapter's rows.
        MusicPlaylistCategory playlistCategory = playlistCategories.get(position);
        // Only types 0 and 1 are logged; a category of any type opens the detail screen.
        switch (playlistCategory.getPlaylistType()) {
            case 0:
                FlurryAgent.logEvent("Library- 点击Playlist--自定义歌单");
                break;
            case 1:
                FlurryAgent.logEvent("Library- 点击Playlist--FAVOURITES");
                break;
        }
        ActivityNavigator.toMusicListDetailActivityByPlaylist(getActivity(), playlistCategory.getPlaylistName(), playlistCategory.getPlaylistCoverPicPath(), playlistCategory);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // accountChooser is created in initRecyclerViews, so this relies on onCreateView having
        // run first.
        accountChooser.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onMusicMenu(int position, final Object o) {
        FlurryAgent.logEvent("Library- 点击Playlist--菜单");
        final MusicPlaylistCategory category = (MusicPlaylistCategory) o;
        // Type 0 playlists get the full playlist menu; every other type gets a menu with a single
        // delete entry.
        if (category.getPlaylistType() == 0) {
            MusicMenuUtil.showMusicMenuByPlaylist(getActivity().getFragmentManager(), (MusicPlaylistCategory) o);
        } else {
            List<MenuItemBean> menuBeans = new ArrayList<>();
            menuBeans.add(new MenuItemBean(R.string.delete, R.string.icon_delete, 0));
            final MusicMenuDialogFragment menuDialog = new MusicMenuDialogFragment();
            menuDialog.setData(menuBeans, new MusicMenuDialogFragment.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Menu position 0 is the delete entry added above. The dialog closes after any
                    // item click.
                    switch (position) {
                        case 0:
                            PlaylistManager.deletePlaylistCategory(getActivity(), category);
                            break;
                    }
                    menuDialog.dismiss();
                }
            });
            menuDialog.show(getActivity().getFragmentManager(), getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the display event only while the fragment is in the foreground, matching
        // onForeground; visibilities are refreshed on every resume.
        if (isForeground()) {
            FlurryAgent.logEvent("Library-展示");
        }

        updateVisibilities();
    }

}
