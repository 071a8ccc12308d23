/*
 * Changes the music_play_list_category table with raw SQL run on the database of a DAO the caller
 * passes in. It can delete one category by playlist id, or rewrite the editable columns of one
 * category or of a list. Any exception is printed and swallowed, so a caller can't tell if a write
 * took effect.
 */
package free.tube.music.player.cloud.downloader.greendao.dao;

import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.greendao.gen.MusicPlaylistCategoryDao;

import java.util.List;

public class PlaylistCategoryOperator {
    public PlaylistCategoryOperator() {
    }

    public void deletePlaylistCategory(MusicPlaylistCategoryDao dao, MusicPlaylistCategory category) {
        if (dao != null && category != null) {
            try {
                // The long playlist id is appended to the statement text, and every row carrying
                // that playlist_id is deleted.
                String updateSql = "delete from music_play_list_category where playlist_id =" + category.getPlaylistId();
                dao.getDatabase().execSQL(updateSql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updatePlaylistCategory(MusicPlaylistCategoryDao dao, MusicPlaylistCategory category) {
        if (dao != null && category != null) {
            try {
                String updateSql = "update music_play_list_category set playlist_name =?,music_count =?,playlist_order =?,playlist_cover_pic_path = ? where playlist_id =?";
                // Arguments bind to the placeholders in order; String.valueOf turns a null name or
                // cover path into the text "null" rather than SQL NULL.
                dao.getDatabase().execSQL(updateSql, new Object[]{
                        String.valueOf(category.getPlaylistName()),
                        category.getMusicCount(),
                        category.getPlaylistOrder(),
                        String.valueOf(category.getPlaylistCoverPicPath()),
                        category.getPlaylistId()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updatePlaylistCategory(MusicPlaylistCategoryDao dao, List<MusicPlaylistCategory> list) {
        // Each category gets its own statement, so a failure on one does not stop the rest; an
        // empty list does nothing and a null list throws NullPointerException.
        for (MusicPlaylistCategory category : list) {
            updatePlaylistCategory(dao, category);
        }
    }
}
