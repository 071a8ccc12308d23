/*
 * Lists songs with a checkbox each, for picking a subset. The checked state lives on each
 * MusicInfo, so a recycled row shows the state of the song it now displays. Each toggle updates
 * that MusicInfo and reports the new state and position to the optional listener.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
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

public class SelectMusicAdapter extends BaseAdapter{	
	private List<MusicInfo> musicList;
	private Context context;
	private OnItemCheckChangeListener listener;
	
	public interface OnItemCheckChangeListener{
		void onItemCheckChange(boolean checked, int position);
	}

	public SelectMusicAdapter(Context context, List<MusicInfo> musicList, OnItemCheckChangeListener listener){
		this.listener = listener;
		this.musicList = musicList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the MusicInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MusicInfo musicInfo = musicList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_music, null);
			holder = new ViewHolder();
			holder.checkBox = (FontCheckBox) convertView.findViewById(R.id.checkbox);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.describeView = (TextView) convertView.findViewById(R.id.describe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(musicInfo.getTitle());
		holder.describeView.setText(musicInfo.getArtistName());
		// Set from the model on every bind, because the view may have been recycled from another
		// song.
		holder.checkBox.setChecked(musicInfo.isChecked());
		ImageLoader.loadImage(context, musicInfo, R.drawable.music_default, holder.coverImage);
		// A fresh listener is attached on each bind so its captured musicInfo and position match
		// the row now shown. The one from an earlier bind would write to the song the view showed
		// before.
		holder.checkBox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChange(boolean isChecked) {
				musicInfo.setChecked(isChecked);
				if (listener != null)
					listener.onItemCheckChange(isChecked, position);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		ImageView coverImage;
		TextView titleView;
		TextView describeView;
		FontCheckBox checkBox;
	}
}
