/*
 * Shows the title and item list of a home category passed as the "playlist_home_list_bean" extra,
 * and closes on the back button. When the extra is missing, the title and list are left empty.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.PlaylistSectionAdapter;
import free.tube.music.player.cloud.downloader.beans.HomeCategory;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

public class HomeMoreListActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ListView listView;
    private HomeCategory playlistBean;
    private PlaylistSectionAdapter listAdapter;

    private void findViews() {
        // The back listener is wired here rather than in a separate listener step.
        findViewById(R.id.back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.list_view);
    }

    private void initViews() {
        playlistBean = (HomeCategory) getIntent().getSerializableExtra("playlist_home_list_bean");
        if (playlistBean != null) {
            titleView.setText(playlistBean.getTitle());
            // A list type of 2 selects adapter mode 1, and every other list type selects mode 0.
            listAdapter = new PlaylistSectionAdapter(this, playlistBean.getList(), playlistBean.getList_type() == 2 ? 1 : 0);
            listView.setAdapter(listAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_home_more_list);
        // Views must be looked up before initViews fills them.
        findViews();
        initViews();
    }
}
