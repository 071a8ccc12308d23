/*
 * Lists the tracks passed in the intent under the intent's title and opens a tapped track's URL in
 * a web screen through ActivityNavigator. The list arrives as a serializable extra and is shared
 * by the adapter and the click handler, so list view positions index it directly.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.YoutubeTypeAdapter;
import free.tube.music.player.cloud.downloader.beans.TrackBean;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

import java.util.List;

public class YoutubeTypeListActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private YoutubeTypeAdapter musicAdapter;
    private List<TrackBean> musicList;
    private TextView titleView;

    @Override
    public void onClick(View v) {
        // Only the back button has this listener, so any click here finishes the activity.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_youtube_list);

        listView = (ListView) findViewById(R.id.list_view);
        titleView = (TextView) findViewById(R.id.title);
        // This cast is unchecked, so the extra must be a List of TrackBean. A missing extra yields
        // null, which goes straight to the adapter.
        musicList = (List<TrackBean>) getIntent().getSerializableExtra("music_list");
        titleView.setText(getIntent().getStringExtra("title"));
        musicAdapter = new YoutubeTypeAdapter(this, musicList);
        listView.setAdapter(musicAdapter);

        findViewById(R.id.back).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped track's music URL and its getName_en value.
                ActivityNavigator.toYoutubeWebActivity(YoutubeTypeListActivity.this, musicList.get(position).getMusic_url(), musicList.get(position).getName_en());
            }
        });
    }
}
