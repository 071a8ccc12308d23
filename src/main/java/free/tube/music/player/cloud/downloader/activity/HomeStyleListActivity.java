package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.StyleGridAdapter;
import free.tube.music.player.cloud.downloader.beans.PlaylistGroup;
import free.tube.music.player.cloud.downloader.beans.HomeCategory;
import free.tube.music.player.cloud.downloader.beans.StyleBean;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

import java.util.ArrayList;

/**
 * Shows a grid of the styles from the HomeCategory in the intent. Tapping a style opens
 * HomeMoreStyleListActivity for it.
 */
public class HomeStyleListActivity extends BaseActivity implements View.OnClickListener {
    private HomeCategory styleListBean;
    private GridView gridView;
    private StyleGridAdapter adapter;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_home_style_list);
        findViews();
        initViews();
    }


    private void findViews() {
        gridView = findViewById(R.id.grid_view);
        titleView = findViewById(R.id.title);
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        styleListBean = (HomeCategory) getIntent().getSerializableExtra("playlist_home_list_bean");
        // Without a category or its style list, the title and grid stay unset.
        if (styleListBean != null && styleListBean.getStyleBeans() != null) {
            titleView.setText(styleListBean.getTitle());
            ArrayList homeBeanList = new ArrayList<>();

            // This list is filled from every group but is never handed to the adapter.
            for (PlaylistGroup group : styleListBean.getList())
                homeBeanList.addAll(group.getHomeBeanList());

            adapter = new StyleGridAdapter(this, styleListBean.getStyleBeans(), -1);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same style list the adapter was built from, so the
                    // cast and index line up.
                    StyleBean styleBean = (StyleBean) styleListBean.getStyleBeans().get(position);
                    ActivityNavigator.toHomeMoreStyleListActivity(HomeStyleListActivity.this, styleBean);
                }
            });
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
