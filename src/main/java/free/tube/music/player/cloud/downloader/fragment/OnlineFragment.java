/*
 * Shows the online home page as a list of sections parsed from a JSON document. refreshHomeList
 * first renders the cached JSON for the current language, or a bundled asset when none is cached.
 * If the cache is stale it then fetches a fresh document, renders it and caches it. loadHomeList
 * turns a document into sections and, for most status messages, waits for the local artist list so
 * it can insert an artists section. onResume and ArtistsUpdatedEvent rerun the refresh, and the
 * list shared with the adapter is refilled in place.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.HomeSectionAdapter;
import free.tube.music.player.cloud.downloader.beans.HomeCategory;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.event.ArtistsUpdatedEvent;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.NetworkHelper;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.database.LocalArtistRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineFragment extends StayTimeFragment {
    private View rootView;

    private ListView listView;
    private List<HomeCategory> homeList;
    private HomeSectionAdapter homeAdapter;

    /**
     * Time the last refresh started; onResume refreshes again once this time is no longer today.
     */
    private long lastRefreshTime;

    private void findViews() {
        listView = rootView.findViewById(R.id.list_view);
    }

    /**
     * Throws JSONException when the document cannot be parsed or has no status object with a msg
     * string.
     */
    private void loadHomeList(String jsonContent) throws JSONException {
        final List<HomeCategory> beans = PlaylistLoader.jsonToHomeListBeanList(getActivity(), jsonContent);
        homeList.clear();
        final JSONObject json = new JSONObject(jsonContent);
        String msg = json.getJSONObject("status").getString("msg");
        // For this status message the parsed sections are shown as they are; for any other message
        // an artists section may be added.
        if ("mixerBox".equals(msg)) {
            homeList.addAll(beans);
            homeAdapter.notifyDataSetChanged();
        } else {
            // Local artists load on an IO thread and the sections are added on the main thread, so
            // the list stays cleared until the callback runs.
            LocalArtistRepository.getLocalArtist(getActivity()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<LocalArtist>>() {
                @Override
                public void accept(List<LocalArtist> localArtists) {
                    if (localArtists != null && localArtists.size() > 0) {
                        // An artists section with data type 4 goes directly after each section
                        // titled "New". Example: sections [Top, New, Hot] with two local artists
                        // become [Top, New, Artists, Hot]. Without a "New" section no artists
                        // section appears.
                        for (int i = 0; i < beans.size(); i++) {
                            homeList.add(beans.get(i));
                            if ("New".equals(beans.get(i).getTitle())) {
                                HomeCategory artistSection = new HomeCategory();
                                artistSection.setData_type(4);
                                artistSection.setTitle(getResources().getString(R.string.local_artist_artists));
                                artistSection.setArtistBeans(localArtists);
                                if (artistSection.getArtistBeans() != null && artistSection.getArtistBeans().size() > 0) {
                                    homeList.add(artistSection);
                                }
                            }
                        }
                    } else {
                        homeList.addAll(beans);
                    }
                    homeAdapter.notifyDataSetChanged();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // If loading the artists fails, the parsed sections are shown without an
                    // artists section.
                    homeList.addAll(beans);
                    homeAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    private void initAdapter() {
        homeList = new ArrayList<>();
        homeAdapter = new HomeSectionAdapter(getActivity(), homeList);
        listView.setAdapter(homeAdapter);
        refreshHomeList();
    }

    /**
     * Synchronized because onResume, the first view creation and the artists event all call it.
     * The cached document is rendered before any network fetch starts.
     */
    private synchronized void refreshHomeList() {
        lastRefreshTime = System.currentTimeMillis();
        final String language = DateUtils.getLanguage(getActivity());
        String homeListJson = PrefStore.getInstance().getHomeBeanJson(language);
        try {
            if (TextUtils.isEmpty(homeListJson)) {
                // Falls back to the bundled default list when nothing is cached for this language.
                homeListJson = PicUrlUtils.getFromAssets(getActivity(), "home_default_list.json");
                loadHomeList(homeListJson);
            } else {
                loadHomeList(homeListJson);
            }
        } catch (Exception e) {
            //ignore
        }
        //  判断当前渠道一致 并且获取时间是今天
        if (!(NetworkHelper.isSameWitchCurrentCh(PrefStore.getInstance().getHomeRefreshChannel(), PrefStore.getInstance().getHomeRefreshSubchannel())
                && PicUrlUtils.thisTimeIsToday(PrefStore.getInstance().getHomeRefreshTime(language)))) {
            // A fresh list is fetched when the stored channel or subchannel differs from the
            // current ones, or when the last fetch was not today.
            PlaylistLoader.getNewHomeList(getActivity(), new PlaylistLoader.ResultCallback() {
                @Override
                public void onBack(final String homeListJson) {
                    final Activity activity = getActivity();
                    // The callback may arrive after the fragment has detached, and then the result
                    // is dropped.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The document is parsed before it is saved, so a response that
                                // fails in loadHomeList is never cached. The stored time, channel
                                // and subchannel then stay unchanged, and the next refresh fetches
                                // again.
                                loadHomeList(homeListJson);
                                PrefStore.getInstance().setHomeBeanJson(homeListJson, language);
                                PrefStore.getInstance().setHomeRefreshTime(System.currentTimeMillis(), language);
                                PrefStore.getInstance().setHomeRefreshChannel(NetworkHelper.getChannel(getActivity()));
                                PrefStore.getInstance().setHomeRefreshSubchannel(NetworkHelper.getSubChannel(getActivity()));
                            } catch (Exception e) {
                                //ignore
                            }
                        }
                    });
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    protected String getStatisticStayName() {
        return "Online";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lookups and the first load happen only when the view is first created. Registration
        // happens on every call because onDestroyView unregisters.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_online, null);
            findViews();
            initAdapter();
        }
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArtistsUpdatedEvent event) {
        refreshHomeList();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void notifyDataSetChangedAll() {
        // The adapter exists only after the first onCreateView, so calls made before that do
        // nothing.
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        FlurryAgent.logEvent("Online-展示");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isForeground()) {
            FlurryAgent.logEvent("Online-展示");
        }
        // A fragment resumed on a later day reloads its sections because the last refresh time is
        // no longer today.
        if (!PicUrlUtils.thisTimeIsToday(lastRefreshTime)) {
            refreshHomeList();
        }
    }
}
