/*
 * Builds a header view holding three horizontal carousels, for artists, albums and playlists,
 * filled from a SearchResult. The constructor runs init, which inflates the layout and wires each
 * RecyclerView to a horizontal LinearLayoutManager and its adapter. loadData later fills the
 * adapters and shows or hides each section container. loadData posts its work to a Handler bound
 * to the thread that built the object, so it can be called from another thread while the view
 * changes happen there.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.SearchAlbumAdapter;
import free.tube.music.player.cloud.downloader.adapter.SearchArtistAdapter;
import free.tube.music.player.cloud.downloader.adapter.SearchPlaylistAdapter;
import free.tube.music.player.cloud.downloader.beans.search.AlbumSection;
import free.tube.music.player.cloud.downloader.beans.search.ArtistSection;
import free.tube.music.player.cloud.downloader.beans.search.PlaylistSection;
import free.tube.music.player.cloud.downloader.beans.search.SearchResult;

public class SearchHeaderView {
    /**
     * Created with the constructing thread's Looper, so the object must be built on a thread that
     * has one, normally the main thread; the Handler constructor throws on a thread without a
     * Looper.
     */
    Handler handler = new Handler();
    Context context;
    private View rootView;
    private RecyclerView artistListView;
    private SearchArtistAdapter artistAdapter;
    private RecyclerView albumListView;
    private SearchAlbumAdapter albumAdapter;
    private RecyclerView playlistListView;
    private SearchPlaylistAdapter playlistAdapter;
    private TextView artistTitle;
    private TextView albumTitle;
    private TextView playlistTitle;
    private View artistContainer;
    private View albumContainer;
    private View playlistContainer;

    /**
     * Running init here sets every view and adapter field before getRoot or loadData can be used.
     */
    public SearchHeaderView(Context context) {
        this.context = context;
        init();
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Inflated with no parent, so the XML root's layout parameters only apply once a caller adds
     * the view to a container. Calling init again builds a new tree and rebinds every field, and a
     * root already attached elsewhere then stops receiving updates.
     */
    public void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.header_mixbox_search_listview, null);
        artistListView = rootView.findViewById(R.id.artist_listview);
        albumListView = rootView.findViewById(R.id.album_listview);
        playlistListView = rootView.findViewById(R.id.playlist_listview);
        artistContainer = rootView.findViewById(R.id.artist_ll);
        albumContainer = rootView.findViewById(R.id.album_ll);
        playlistContainer =  rootView.findViewById(R.id.playlist_ll);
        artistTitle = rootView.findViewById(R.id.artist_tv);
        albumTitle = rootView.findViewById(R.id.album_tv);
        playlistTitle = rootView.findViewById(R.id.playlist_tv);
        // Each list gets its own LayoutManager instance, because a LayoutManager can be attached
        // to only one RecyclerView at a time.
        LinearLayoutManager artistlayoutManager = new LinearLayoutManager(context);
        artistlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager albumlayoutManager = new LinearLayoutManager(context);
        albumlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager playlistlayoutManager = new LinearLayoutManager(context);
        playlistlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        artistListView.setLayoutManager(artistlayoutManager);
        albumListView.setLayoutManager(albumlayoutManager);
        playlistListView.setLayoutManager(playlistlayoutManager);
        artistAdapter = new SearchArtistAdapter(context);
        playlistAdapter = new SearchPlaylistAdapter(context);
        albumAdapter = new SearchAlbumAdapter(context);
        artistListView.setAdapter(artistAdapter);
        albumListView.setAdapter(albumAdapter);
        playlistListView.setAdapter(playlistAdapter);
    }

    /**
     * searchResult must be non-null; it is read only when the posted runnable runs, so its
     * sections are taken at that moment, not at call time.
     */
    public void loadData(final SearchResult searchResult) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArtistSection artistSection = searchResult.getArtistCarousel();
                AlbumSection albumSection = searchResult.getAlbumCarousel();
                PlaylistSection playlistSection = searchResult.getPlaylistCarousel();
                // Each section is handled on its own: a null section hides its whole container,
                // while a present one shows it and replaces the adapter's list. A second call
                // therefore redraws all three sections from the new result, and a section missing
                // from it is hidden again.
                if (artistSection == null) {
                    artistContainer.setVisibility(View.GONE);
                } else {
                    artistContainer.setVisibility(View.VISIBLE);
                    artistAdapter.setSearchBeanArrayList(artistSection.getCommonSearchBeans());
                    // A full refresh is needed because the whole list is swapped rather than
                    // changed item by item.
                    artistAdapter.notifyDataSetChanged();
                }

                if (albumSection == null) {
                    albumContainer.setVisibility(View.GONE);
                } else {
                    albumContainer.setVisibility(View.VISIBLE);
                    albumAdapter.setSearchBeanArrayList(albumSection.getCommonSearchBeans());
                    albumAdapter.notifyDataSetChanged();
                }
                if (playlistSection == null) {
                    playlistContainer.setVisibility(View.GONE);
                } else {
                    playlistContainer.setVisibility(View.VISIBLE);
                    playlistAdapter.setSearchBeanArrayList(playlistSection.getCommonSearchBeans());
                    playlistAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
