/*
 * Shows folders in a RecyclerView with each folder's name and song count, and forwards row and
 * menu taps to a MusicMenuListener. The listener is handed to each view holder when it is created.
 * At click time the holder finds the tapped folder in folderList by its adapter position.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.greendao.entity.FolderInfo;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private Context context;
    private List<FolderInfo> folderList;
    private MusicMenuListener listener;

    public FolderAdapter(Context context, List<FolderInfo> folderList) {
        this.context = context;
        this.folderList = folderList;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return folderList != null ? folderList.size() : 0;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        FolderInfo folderInfo = folderList.get(position);
        holder.titleView.setText(folderInfo.getFolderName());
        // The song count is formatted into the song_args string resource.
        holder.desView.setText(context.getString(R.string.song_args, folderInfo.getMusicCount()));
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_folder, parent, false);
        return new FolderViewHolder(view, listener);
    }

    /**
     * Replaces the list without notifying the RecyclerView. Callers must trigger a refresh
     * themselves for the new list to show.
     */
    public void setFolderInfoDataList(List<FolderInfo> list) {
        this.folderList = list;
    }

    /**
     * Holders copy the listener when they are created, so set it before the first rows are built.
     * Holders created earlier keep the old value.
     */
    public void setOnItemClickListener(MusicMenuListener listener) {
        this.listener = listener;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView desView;
        private View menuButton;
        private MusicMenuListener listener;

        public FolderViewHolder(View itemView, MusicMenuListener listener) {
            super(itemView);
            this.listener = listener;
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            desView = (TextView) itemView.findViewById(R.id.tv_des);
            menuButton = itemView.findViewById(R.id.action_music_menu);
            menuButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final int location = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, seen during a pending layout change; such taps are
            // ignored.
            if (location == -1) {
                return;
            }
            switch (view.getId()) {
                case R.id.action_music_menu:
                    if (listener != null) {
                        // The menu button passes the folder's root. Any other tap, which here
                        // means the row itself, passes the whole FolderInfo.
                        listener.onMusicMenu(location, folderList.get(location).getFolderRoot());
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onItemClick(view, location, folderList.get(location));
                    }
                    break;
            }
        }
    }
}
