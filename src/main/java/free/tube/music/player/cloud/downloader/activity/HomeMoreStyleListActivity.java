package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.MusicListAdapter2;
import free.tube.music.player.cloud.downloader.beans.StyleBean;
import free.tube.music.player.cloud.downloader.helper.MixerboxApi;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.view.LoadingView;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the playlists of one style passed in the intent. The source is picked by the style's type:
 * the Mixerbox API when the type is "mixerBox", otherwise a tag lookup by style name.
 */
public class HomeMoreStyleListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView titleView;
    private LoadingView loadingView;
    private MusicListAdapter2 adapter;
    private StyleBean styleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_home_more_style_list);
        findViews();
        initViews();
    }

    /**
     * Must run before initViews(), which uses the views found here.
     */
    private void findViews() {
        recyclerView = findViewById(R.id.recycler_view);
        titleView = findViewById(R.id.title);
        loadingView = findViewById(R.id.loading_view);
    }

    /**
     * Binds the adapter to the shared items list first. The fetch callbacks then only append to
     * that list and notify the adapter.
     */
    private void initViews() {
        ArrayList items = new ArrayList<>();
        adapter = new MusicListAdapter2(this, items);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // With no style bean the list stays empty and no request is made. The loading view keeps
        // its layout state.
        styleBean = (StyleBean) getIntent().getSerializableExtra("playlist_home_style_bean");
        if (styleBean != null) {
            titleView.setText(styleBean.getName());
            loadingView.setVisibility(View.VISIBLE);
            // State 1 is set while a request is pending. Both success paths switch to state 2 and
            // hide the view.
            loadingView.setState(1);


            if ("mixerBox".equals(styleBean.getType())) {
                // Asks for 20 items starting at offset 0.
                MixerboxApi.getStyleList(this, 20, 0, styleBean.getPlaylistId(), new MixerboxApi.ResultCallback() {
                    @Override
                    public void onSuccess(String requestId, Object obj) {
                        // The callback may arrive off the main thread. Mutating the adapter's list
                        // and notifying it must happen on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                items.addAll((Collection) obj);
                                loadingView.setVisibility(View.GONE);
                                loadingView.setState(2);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    // On failure the loading view stays visible in state 1.
                    @Override
                    public void onFailed(String msg, int code) {
                    }
                });
            } else {
                // Asks for page 1 with 10 items, keyed by the style name.
                PlaylistLoader.getOnlineListDetailJsonByTag(this, styleBean.getName(), 1, 10, new PlaylistLoader.ResultCallback() {
                    @Override
                    public void onBack(final String json) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Expects {"data":{"playlists":[...]}}. On a parse error,
                                    // items added before the failure stay and the loading view is
                                    // still hidden.
                                    JSONArray jsonArray = new JSONObject(json)
                                            .getJSONObject("data").getJSONArray("playlists");
                                    for (int i = 0; i < jsonArray.length(); i++)
                                        items.add(PlaylistLoader.objectToHomeBean(jsonArray.getJSONObject(i)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadingView.setVisibility(View.GONE);
                                loadingView.setState(2);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    // On error the loading view stays visible in state 1.
                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;

        }
    }
}
