/*
 * Fills a ListView with online search results. Each row is either an artist entry (source 4 or 7)
 * or a song entry with title, artist, duration, cover and a download button. The download button's
 * icon and colour come from downloadedMap, keyed by the song's data value. The button is hidden
 * altogether when the remote config, read once in the constructor, disallows downloads. The
 * adapter itself handles clicks on the menu and download buttons; song rows store their MusicInfo
 * in those buttons' tags so onClick knows which song was tapped.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.dialog.DownloadHintDialog;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.helper.DownloadInterstitialAd;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.remote.DownloadPaths;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import skin.support.content.res.SkinCompatResources;

import java.util.List;
import java.util.Map;

public class OnlineMusicAdapter extends BaseAdapter implements View.OnClickListener{

	private List<MusicInfo> musicList;

	private Activity activity;

	/**
	 * Maps a song's data value to its download record. A record with download type 1 is drawn and
	 * handled as already downloaded; any other type is treated as not yet downloaded.
	 */
	private Map<String, DownloadMusicInfo> downloadedMap;

	private boolean canDownload;

	public OnlineMusicAdapter(Activity activity, List<MusicInfo> musicList,
			Map<String, DownloadMusicInfo> downloadedMap) {
		this.musicList = musicList;
		this.activity = activity;
		this.downloadedMap = downloadedMap;
		// Read only once, so a later config change affects only adapters created afterwards.
		canDownload = RemoteConfig.getInstance().isCanDownload();

	}

	@Override
	public int getCount() {
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's MusicInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicInfo musicInfo = musicList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_sound_cloud, null);
			holder = new ViewHolder();
			holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.artistNameView = (TextView) convertView.findViewById(R.id.artist_name);
			holder.moreButton = convertView.findViewById(R.id.more);
			holder.hotImage = convertView.findViewById(R.id.search_hot_img);
			holder.downloadButton = (TextView) convertView.findViewById(R.id.download);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.itemSong = convertView.findViewById(R.id.item_song);
			holder.artistItem = convertView.findViewById(R.id.item_artist);
			holder.artistImage = (ImageView) convertView.findViewById(R.id.artist_img);
			holder.artistTitleView = (TextView) convertView.findViewById(R.id.artist_title);
			// Listeners are attached only at inflation. One handler serves every row and learns
			// the song from the button tags, which are refreshed on each bind.
			holder.moreButton.setOnClickListener(this);
			holder.downloadButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		
		// Both layouts live in the same inflated view and only their visibility switches. Every
		// branch must therefore set both itemSong and artistItem, or a recycled row would show the
		// wrong block.
		if (musicInfo.getMusicSource() == 4 || musicInfo.getMusicSource() == 7) {
			holder.itemSong.setVisibility(View.GONE);
			holder.artistItem.setVisibility(View.VISIBLE);
			holder.artistTitleView.setText(musicInfo.getTitle());
			// With no album URL any pending load is cancelled and the default picture is shown.
			if (!TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
				Picasso.with(activity).load(musicInfo.getAlbumUrl())
						.placeholder(R.drawable.music_default).into(holder.artistImage);
			} else {
				Picasso.with(activity).cancelRequest(holder.artistImage);
				holder.artistImage.setImageResource(R.drawable.music_default);
			}
		} else {
			holder.itemSong.setVisibility(View.VISIBLE);
			holder.artistItem.setVisibility(View.GONE);
			if (canDownload) {
				holder.downloadButton.setVisibility(View.VISIBLE);
			} else {
				holder.downloadButton.setVisibility(View.GONE);
			}

			//已下载
			if (downloadedMap.containsKey(musicInfo.getData())) {
				DownloadMusicInfo downloadMusicInfo = downloadedMap.get(musicInfo.getData());
				if (downloadMusicInfo != null) {

					// 下载下来的歌曲
					if (downloadMusicInfo.getDownloadType() == 1) {
						holder.downloadButton.setText(R.string.icon_hook3);
						holder.downloadButton.setTextColor(SkinCompatResources.getColor(activity, R.color.theme_colorMainHighlight));
					} else {
						holder.downloadButton.setText(R.string.icon_download);
						holder.downloadButton.setTextColor(SkinCompatResources.getColor(activity, R.color.theme_txtTitleDark));
					}
				}
			} else { // 未下载
				holder.downloadButton.setText(R.string.icon_download);
				holder.downloadButton.setTextColor(SkinCompatResources.getColor(activity, R.color.theme_txtTitleDark));
			}
			if(musicInfo.getMusicSource() == 3){
				holder.timeView.setVisibility(View.GONE);
			} else {
				holder.timeView.setVisibility(View.VISIBLE);
			}
			// onClick reads these tags back. They are rewritten on every bind, so a recycled row
			// reports the song it now shows.
			holder.moreButton.setTag(musicInfo);
			holder.downloadButton.setTag(musicInfo);
			holder.titleView.setText(musicInfo.getTitle());
			holder.artistNameView.setText(musicInfo.getArtistName());
			holder.timeView.setText(TimeUtils.parseMusicTimeToString((int) musicInfo.getDuration()));
			if(musicInfo.getMusicSource() == 2){
				holder.hotImage.setVisibility(View.VISIBLE);	
			}else{
				holder.hotImage.setVisibility(View.GONE);	
			}
			// An empty URL becomes null because Picasso rejects an empty path string. A null path
			// cancels any earlier request on the view and shows the placeholder, so a recycled row
			// never keeps the previous cover.
			Picasso.with(activity).load(TextUtils.isEmpty(musicInfo.getAlbumUrl()) ? null : musicInfo.getAlbumUrl())
					.placeholder(R.drawable.music_default)
					.into(holder.coverImage);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView coverImage;
		TextView titleView;
		TextView artistNameView;
		TextView timeView;
		TextView downloadButton;
		View moreButton;
		View itemSong;
		View artistItem;
		ImageView artistImage;
		TextView artistTitleView;
		View hotImage;
	}
	
	public boolean isServiceShowDownload(){
		return canDownload;
	}

	@Override
	public void onClick(View v) {
		// Only the menu and download buttons use this listener, and both carry the bound MusicInfo
		// as their tag.
		MusicInfo music = (MusicInfo) v.getTag();
		switch (v.getId()) {
			case R.id.more:
				FlurryAgent.logEvent("Search-点击菜单");
				MusicMenuUtil.showMusicMenuByOnline(activity.getFragmentManager(), music);
				break;
			case R.id.download:
				if(music.getMusicSource() == 2){
					FlurryAgent.logEvent("Search - Hot点击下载");
				}
				FlurryAgent.logEvent("Search-点击下载");
				if(music.getMusicSource() == 3){
					StatsHelper.recordFirstUsageInfo(activity, 12);
				}else{
					StatsHelper.recordFirstUsageInfo(activity, 6);
				}

				// For a song already in the map, type 1 shows the already-downloaded dialog and
				// any other type opens the download screen. A key mapped to null does nothing.
				if (downloadedMap.containsKey(music.getData())) {
					DownloadMusicInfo downloadMusicInfo = downloadedMap.get(music.getData());
					if (downloadMusicInfo != null) {
						if (downloadMusicInfo.getDownloadType() == 1) {
							DialogFactory.showDownloadDialog(activity, music.getTitle(), R.string.search_downloaded);
						} else {
							ActivityNavigator.toDownloadActivity(activity, music);
						}
					}
				} else { //没有下载
					// For a new download with the module enabled, the video route is used only
					// when the interstitial ad is ready. The remote config then chooses between
					// the hint dialog and going straight to the video download screen. Without a
					// ready ad, the plain download screen opens.
					if (RemoteConfig.getInstance().enableDlModule()) {
						if (DownloadInterstitialAd.getInstance().isReady()) {
							if (RemoteConfig.getInstance().openDlVgHint()) {
								DownloadHintDialog dialog = new DownloadHintDialog(activity, music);
								dialog.show();
							} else {
								ActivityNavigator.toDownloadActivityWithVideo(activity, music);
							}
						} else {
							ActivityNavigator.toDownloadActivity(activity, music);
						}
					} else {
						// With the module disabled, the dialog is shown and the download is
						// started directly in the same tap, without leaving the list.
						FlurryAgent.logEvent("Search-执行下载");
						DialogFactory.showDownloadDialog(activity, music.getTitle(), R.string.search_download);
						DownloadPaths.downloadMusic(activity, music);
					}
				}
				break;
			default:
				break;
		}
	}

}
