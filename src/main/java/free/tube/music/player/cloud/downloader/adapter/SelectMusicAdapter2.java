/*
 * Lists songs with a checkbox each in a ListView, keeping each song's checked state on its
 * MusicInfo so it survives row recycling. Every toggle writes the new state back to the song, then
 * reports it with the row position to the OnItemCheckChangeListener passed in.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.remote.ImageLoader;
import free.tube.music.player.cloud.downloader.view.FontCheckBox;

import java.util.List;

public class SelectMusicAdapter2 extends BaseAdapter {

	private Context context;
	private List<MusicInfo> musics;
	private OnItemCheckChangeListener checkListener;

	public SelectMusicAdapter2(Context context, List<MusicInfo> musicInfoList,
							   OnItemCheckChangeListener onItemCheckChangeListener) {
		this.checkListener = onItemCheckChangeListener;
		this.musics = musicInfoList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the MusicInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MusicInfo music = musics.get(position);
		SelectMusicViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_music, null);
			holder = new SelectMusicViewHolder();

			holder.checkBox = (FontCheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.cover_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.describeView = (TextView) convertView
					.findViewById(R.id.describe);

			convertView.setTag(holder);
		} else {
			holder = (SelectMusicViewHolder) convertView.getTag();
		}

		holder.titleView.setText(music.getTitle());
		holder.describeView.setText(music.getArtistName());
		// The checkbox shows the state stored on the song, so a recycled row doesn't carry over
		// the previous song's tick.
		holder.checkBox.setChecked(music.isChecked());
		// Cover art is loaded only when the song has an artist picture url; otherwise the default
		// cover is set directly.
		if (!TextUtils.isEmpty(music.getArtistPicUrl())) {
			ImageLoader.loadImage(this.context, music, R.drawable.music_default, holder.coverView);
		} else {
			holder.coverView.setImageResource(R.drawable.music_default);
		}

		// A fresh listener is set on every bind, so a recycled checkbox writes to and reports the
		// song now shown rather than the earlier one.
		holder.checkBox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChange(boolean checked) {
				music.setChecked(checked);

				if (checkListener != null) {
					checkListener.onItemCheckChange(checked, position);
				}
			}
		});

		return convertView;
	}

	class SelectMusicViewHolder {
		FontCheckBox checkBox;
		ImageView coverView;
		TextView titleView;
		TextView describeView;
	}

	public interface OnItemCheckChangeListener {
		/**
		 * id receives the row position from getView.
		 */
		void onItemCheckChange(boolean checked, int id);
	}
}
