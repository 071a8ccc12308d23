/*
 * Shows the music folders from FolderRepository in a RecyclerView and opens FolderDetailActivity
 * for a tapped folder. Loading is driven by a sticky LocalMusicResult event. When its state is 1,
 * the folders are queried on an io thread and passed to showFolders on the main thread, which
 * builds the adapter on the first result and refreshes it on later ones. Because the subscription
 * is sticky, registering in onCreateView delivers the last posted LocalMusicResult at once. The
 * menu callback records a position, and a TypeHolder event of type 3 later removes that folder.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.FolderDetailActivity;
import free.tube.music.player.cloud.downloader.adapter.FolderAdapter;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.database.FolderRepository;
import free.tube.music.player.cloud.downloader.event.LocalMusicResult;
import free.tube.music.player.cloud.downloader.event.TypeHolder;
import free.tube.music.player.cloud.downloader.greendao.entity.FolderInfo;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.view.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FoldersFragment extends LoadingFragment implements MusicMenuListener {
    private View rootView;
    private List<FolderInfo> folders;
    private RecyclerView recyclerView;
    private FolderAdapter adapter;
    /**
     * Position of the folder whose menu was opened last, or -1 when no removal is pending.
     */
    private int selectedPosition = -1;

    private void findViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.folders_recycler_view);
    }

    /**
     * Takes the given list as folders. The first call creates the adapter, attaches it and adds
     * the divider once. Later calls hand the new list to the same adapter and refresh it.
     */
    private void showFolders(List<FolderInfo> folderInfos) {
        folders = folderInfos;
        if (adapter == null) {
            adapter = new FolderAdapter(getActivity(), folders);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // The divider needs a live activity for its context and for the dimensions read from
            // resources.
            if (getActivity() != null) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, true,
                        ((int) getResources().getDimension(R.dimen.recycleView_divider)),
                        R.color.color_common_content_lines,
                        ((int) getResources().getDimension(R.dimen.dp76)), 0));
            }
        } else {
            adapter.setFolderInfoDataList(folders);
            adapter.notifyDataSetChanged();
        }
        // An empty list, including the one passed on a query error, shows the empty view.
        endLoading(folders.size() == 0 ? false : true);
    }

    private void setupLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Returning null turns off stay-time reporting in StayTimeFragment for this page.
     */
    @Override
    protected String getStatisticStayName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_folders, null);
        }
        // Unlike the other list fragments, view lookup, layout manager and initLoadingData run on
        // every call, even when rootView is reused.
        findViews();
        setupLayoutManager();
        initLoadingData(rootView);
        // registerEvent checks isRegistered, so a second call on a reused view registers nothing
        // new.
        registerEvent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        FlurryAgent.logEvent("Folders-点击进入详情");
        // The adapter passes the FolderInfo as item; its root path and name are sent as the
        // folder_path and folder_name extras.
        FolderInfo folderInfos = (FolderInfo) item;
        Intent detailIntent = new Intent(getActivity(), FolderDetailActivity.class);
        detailIntent.putExtra("folder_path", folderInfos.getFolderRoot());
        detailIntent.putExtra("folder_name", folderInfos.getFolderName());
        getActivity().startActivity(detailIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder updateEventType) {
        // Only type 3 is handled, and only with a recorded position inside the current list. E.g.
        // position 2 with 5 folders removes the third folder and resets to -1, while position 5
        // with 5 folders changes nothing and keeps the position.
        if (updateEventType.getType() == 3) {
            // 自己维护一个列表，删除时候更新
            if(folders != null) {
                if (selectedPosition != -1) {
                    if (folders.size() > selectedPosition) {
                        folders.remove(selectedPosition);
                        selectedPosition = -1;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onMusicMenu(int position, Object item) {
        FlurryAgent.logEvent("Folders-点击菜单");
        // Stored before the menu opens, so that a later type-3 event knows which row to drop.
        selectedPosition = position;
        MusicMenuUtil.showMusicMenuFolderRoot(getActivity().getFragmentManager(), String.valueOf(item));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @SuppressLint("CheckResult")
    public void onMusicUpdateEvent(LocalMusicResult loadLocalEvent) {
        // Other states are ignored. A query error shows an empty list instead of leaving the
        // loading view on screen.
        if (loadLocalEvent.getState() == 1) {
            FolderRepository.getAllFolders(getActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<FolderInfo>>() {
                        @Override
                        public void accept(List<FolderInfo> folderInfos) throws Exception {
                            showFolders(folderInfos);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showFolders(new ArrayList<FolderInfo>());
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
