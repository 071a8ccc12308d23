/*
 * Lists songs in the download queue and routes row taps to a DownloadActionListener. The adapter
 * itself is the click listener for each row's content area, download button and menu button.
 * getView tags these three views with the row position on every bind, and onClick reads that tag
 * back to tell the listener which entry was tapped.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;

import java.util.List;

public class DownloadingMusicAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<DownloadMusicInfo> downloadList;
    private DownloadActionListener listener;

    public DownloadingMusicAdapter(Context context, List<DownloadMusicInfo> downloadList) {
        this.context = context;
        this.downloadList = downloadList;
    }

    @Override
    public int getCount() {
        // downloadList must be non-null; there is no empty fallback here.
        return downloadList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadMusicInfo downloadMusicInfo = downloadList.get(position);
        DownloadingViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_downloading, null);
            holder = new DownloadingViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.artistView = (TextView) convertView.findViewById(R.id.tv_music_des);
            holder.stateIcon = (TextView) convertView.findViewById(R.id.icon_state);
            holder.downloadButton = (TextView) convertView.findViewById(R.id.download);
            holder.menuButton = (TextView) convertView.findViewById(R.id.action_music_menu);
            holder.contentLayout = convertView.findViewById(R.id.content_layout);
            // Listeners are attached once, when the row is inflated. The row index is read from
            // each view's tag at click time, so recycled views need no new listener.
            holder.contentLayout.setOnClickListener(this);
            holder.downloadButton.setOnClickListener(this);
            holder.menuButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (DownloadingViewHolder) convertView.getTag();
        }
        // Tags are rewritten on each bind, so a reused row reports its current position, not the
        // one it was inflated for.
        holder.contentLayout.setTag(position);
        holder.downloadButton.setTag(position);
        holder.menuButton.setTag(position);
        holder.nameView.setText(downloadMusicInfo.getMusicName());
        // Only types 0 and 2 are handled. Any other value leaves the state icon visibility and
        // artist text as the row's previous binding set them.
        switch (downloadMusicInfo.getDownloadType()) {
            case 0:
                // downloading
                holder.stateIcon.setVisibility(View.GONE);
                holder.artistView.setText(downloadMusicInfo.getArtistName() + " " + context.getResources().getString(R.string.download_downloading2));
                break;
            case 2:
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.artistView.setText(downloadMusicInfo.getArtistName());

                break;
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The menu button reports onDeleteClick. Taps are dropped while no listener is set.
        switch (view.getId()) {
            case R.id.action_music_menu:
                if (listener != null) {
                    // The tag is the Integer position written in getView.
                    listener.onDeleteClick((Integer) view.getTag());
                }
                break;
            case R.id.content_layout:
                if (listener != null) {
                    listener.onItemClick((Integer) view.getTag());
                }
                break;
            case R.id.download:
                if (listener != null) {
                    listener.onDownloadClick((Integer) view.getTag());
                }
                break;
        }
    }

    /**
     * May be called at any time, since onClick reads the field when a tap happens.
     */
    public void setOnclickListener(DownloadActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the row's position in downloadList.
     */
    public interface DownloadActionListener {
        void onItemClick(int position);

        void onDownloadClick(int position);

        void onDeleteClick(int position);
    }

    private class DownloadingViewHolder {
        TextView nameView;
        TextView artistView;
        TextView stateIcon;
        TextView downloadButton;
        TextView menuButton;
        View contentLayout;
    }


}
