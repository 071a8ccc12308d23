/*
 * Lists downloaded songs and highlights the one that matches the player's current track. The
 * constructor seeds the current track from PlayerManager. setMusicPlayInfo later replaces it,
 * along with the playing flag, and redraws. getView compares every row against that state to
 * choose the title colour, the MusicPlayingView visibility, and whether duang or stopDuang runs.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.view.MusicPlayingView;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DownloadedMusicAdapter extends BaseAdapter {

    private Activity activity;
    private List<MusicInfo> musicList;
    private MusicInfo currentPlayInfo;
    /**
     * Starts false, so until setMusicPlayInfo is called, a matching row shows the playing view
     * with stopDuang.
     */
    private boolean playing;

    public DownloadedMusicAdapter(Activity activity, List<MusicInfo> musicList) {
        this.activity = activity;
        this.musicList = musicList;
        // If the player lookup throws, the stack trace is printed and currentPlayInfo stays null,
        // so no row is highlighted.
        try {
            currentPlayInfo = PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the MusicInfo; the song itself is read from musicList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MusicInfo musicInfo = musicList.get(position);
        DownloadedMusicViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_downloaded, null);
            holder = new DownloadedMusicViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.artistView = (TextView) convertView.findViewById(R.id.tv_music_des);
            holder.stateView = (TextView) convertView.findViewById(R.id.icon_state);
            holder.menuView = (TextView) convertView.findViewById(R.id.action_music_menu);
            holder.playingView = (MusicPlayingView) convertView.findViewById(R.id.music_playing_view);
            convertView.setTag(holder);
        } else {
            holder = (DownloadedMusicViewHolder) convertView.getTag();
        }
        holder.titleView.setText(musicInfo.getTitle());
        holder.artistView.setText(musicInfo.getArtistName());
        // The listener is replaced on every bind, so a recycled row opens the menu for the song it
        // now shows.
        holder.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicMenuUtil.showMusicMenu(activity.getFragmentManager(), musicInfo);
            }
        });

        // Songs match by equality of getData, not by object identity. Both the colour and the
        // playing view are set in each branch, so a recycled row never keeps another row's
        // highlight.
        if (currentPlayInfo != null && currentPlayInfo.getData().equals(musicInfo.getData())) {
            holder.titleView.setTextColor(SkinCompatResources.getColor(activity, R.color.theme_colorMainHighlight));
            holder.playingView.setVisibility(View.VISIBLE);
            if (playing) {
                holder.playingView.duang();
            } else {
                holder.playingView.stopDuang();
            }
        } else {
            holder.titleView.setTextColor(SkinCompatResources.getColor(activity, R.color.theme_txtTitleDark));
            holder.playingView.setVisibility(View.GONE);
            holder.playingView.stopDuang();
        }
        return convertView;
    }

    public void setMusicPlayInfo(MusicInfo info, boolean playing) {
        currentPlayInfo = info;
        this.playing = playing;
        // Rebinding every visible row is what applies the new track and flag.
        this.notifyDataSetChanged();
    }

    private class DownloadedMusicViewHolder {
        TextView titleView;
        TextView artistView;
        TextView stateView;
        TextView menuView;
        MusicPlayingView playingView;
    }
}
