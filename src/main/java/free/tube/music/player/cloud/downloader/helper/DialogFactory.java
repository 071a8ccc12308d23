/*
 * Builds the app's AlertDialog2 popups: delete confirmations, playlist create, rename and delete,
 * loading, permission and mobile-data hints, notices and lock-setting prompts. Each method sets a
 * layout, side margins, texts and click handlers, then either shows the dialog itself or returns
 * it unshown so the caller can bind more handlers and call show. Several methods reuse the
 * delete-music layout and relabel or hide its two buttons. Confirm actions update storage through
 * PlaylistManager or MusicDataDispatcher. Delete actions also post a TypeHolder event on the
 * default EventBus so other screens can react.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.AddMusicToPlaylistActivity;
import free.tube.music.player.cloud.downloader.activity.MainActivity;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.dialog.AlertDialog2;
import free.tube.music.player.cloud.downloader.dialog.AlertDialog2.OnDialogClickListener;
import free.tube.music.player.cloud.downloader.dialog.OutSideClick.OutSideClickListener;
import free.tube.music.player.cloud.downloader.event.TypeHolder;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.callback.SettingClickListener;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.view.LoadingView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DialogFactory {

    /**
     * Callback pair for the permission hint. actionCancel runs both for the cancel button and for
     * a dialog cancel, so a listener can see it from either path.
     */
    public interface DialogActionListener {
        void actionCancel();
        void actionHandler();
    }

    /**
     * Shared delete confirmation. Only the cancel button is wired here. Each caller binds
     * R.id.action_delete itself, after calling show.
     */
    private static AlertDialog2 createDeleteDialog(Context context) {
        final AlertDialog2 dialog = new AlertDialog2.AlertBuilder(context)
                .setContentView(R.layout.dialog_delete_music)
                .setMarginLeftAndRight(DateUtils.dp2Px(16), DateUtils.dp2Px(16))
                .setText(R.id.tv_title, R.string.delete_song_title)
                .setText(R.id.tv_content, R.string.delete_song_content)
                .create();
        dialog.setOnClickListener(R.id.action_cancel, v -> dialog.dismiss());

        return dialog;
    }

    /**
     * Shows the dialog before returning it. The listener is called without a null check, so it
     * must be non-null for any button or outside click.
     */
    private static AlertDialog2 createMobileDataHintDialog(Context context, int title, int content
            , int action, final free.tube.music.player.cloud.downloader.callback.DialogActionListener listener) {
        final AlertDialog2 dialog = new AlertDialog2.AlertBuilder(context)
                .setContentView(R.layout.dialog_mobile_data_hint_handle)
                .setMarginLeftAndRight(DateUtils.dp2Px(16), DateUtils.dp2Px(16))
                .setText(R.id.tv_title, title)
                .setText(R.id.tv_content, content)
                .setText(R.id.action_handle, action)
                .setOnclickListener(R.id.action_cancel, new OnDialogClickListener() {
                    @Override
                    public void onClick(View v, AlertDialog2 alertDialog) {
                        listener.cancel();
                        alertDialog.dismiss();
                    }
                })
                .setOnclickListener(R.id.action_handle, new OnDialogClickListener() {
                    @Override
                    public void onClick(View v, AlertDialog2 alertDialog) {
                        listener.continueHandle();
                        alertDialog.dismiss();
                    }
                })
                .setOnOutSideListener(new OutSideClickListener() {
                    @Override
                    public void onOutSideClick() {
                        // This handler only forwards the outside click to the listener; it does
                        // not call dismiss itself.
                        listener.outSideClick();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Returned unshown. The loading view's colour and state are set here, so callers only need to
     * show and dismiss the dialog.
     */
    public static AlertDialog2 getLoadingDialog(Context context) {
        AlertDialog2 dialog = new AlertDialog2.AlertBuilder(context)
                .setContentView(R.layout.dialog_loading)
                .setMarginLeftAndRight(DateUtils.dp2Px(32), DateUtils.dp2Px(32))
                .create();
        LoadingView loadingView = (LoadingView) dialog.findViewById(R.id.loading_view);
        loadingView.setColor(R.color.theme_colorMainHighlight);
        loadingView.setState(1);
        return dialog;
    }

    /**
     * Both buttons dismiss the dialog first and then notify the listener. The listener may be
     * null, in which case the buttons only close the dialog.
     */
    public static AlertDialog2 getPermissionHint(Context context, String text, final DialogActionListener listener) {
        return new AlertDialog2.AlertBuilder(context)
                .setContentView(R.layout.dialog_permission_hint)
                .setText(R.id.tv_content, text)
                .setOnclickListener(R.id.action_cancel, new OnDialogClickListener() {
                    @Override
                    public void onClick(View v, AlertDialog2 alertDialog) {
                        alertDialog.dismiss();
                        if (listener != null) {
                            listener.actionCancel();
                        }
                    }
                })
                .setOnclickListener(R.id.action_ok, new OnDialogClickListener() {
                    @Override
                    public void onClick(View v, AlertDialog2 alertDialog) {
                        alertDialog.dismiss();
                        if (listener != null) {
                            listener.actionHandler();
                        }
                    }
                })
                .setOncancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.actionCancel();
                        }
                    }
                })
                .create();
    }

    /**
     * Only layout and margins are set; no click handlers are bound, so the caller wires any
     * buttons and calls show.
     */
    public static AlertDialog2 getUseThemeDialog(Context context) {
        return new AlertDialog2.AlertBuilder(context)
                .setContentView(R.layout.dialog_use_theme)
                .setMarginLeftAndRight(DateUtils.dp2Px(16), DateUtils.dp2Px(16))
                .create();
    }

    /**
     * The type is passed straight to PlaylistManager.createPlaylist, together with 0L and two
     * empty strings. The dialog closes only after a successful create.
     */
    public static void showCreateDialog(final Context context, final int type) {
        final AlertDialog2 dialog = new AlertDialog2.AlertBuilder(context)
                .setContentView(R.layout.dialog_create_play_list)
                .setMarginLeftAndRight(DateUtils.dp2Px(16), DateUtils.dp2Px(16))
                .create();
        dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        final EditText text = (EditText) dialog.findViewById(R.id.edit_text);
        final TextView view = (TextView) dialog.findViewById(R.id.button);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only changes how the button looks. An empty field gets the grey style and a
                // non-empty one gets the skin-aware drawable, so it follows the current theme. The
                // button stays clickable either way, and emptiness is enforced again in the click
                // handler.
                if (TextUtils.isEmpty(s)) {
                    view.setTextColor(context.getResources().getColor(R.color.txtContentDark));
                    view.setBackgroundResource(R.drawable.shape_gray_fillet_3dp);
                } else {
                    view.setTextColor(context.getResources().getColor(R.color.white));
                    view.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(context, R.drawable.common_btn_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Shared by the button and the keyboard action. The emptiness check runs on the raw text,
        // while the stored name is trimmed: typing " Rock " saves "Rock".
        final View.OnClickListener listener = v -> {
            String playListName = text.getText().toString();
            if (TextUtils.isEmpty(playListName)) {
                ToastUtils.showToast(context, R.string.dialog_create_play_input_name);
            } else {
                PlaylistManager.createPlaylist(context, playListName.trim(), type, 0L, "", "");
                Map<String, String> params = new HashMap<>();
                // Compares exact class names, so a subclass of either activity, or any other
                // context, adds no "from" entry and the params map stays empty.
                if (context.getClass().getName().equals(MainActivity.class.getName())) {
                    params.put("from", "MainActivity");
                } else if (context.getClass().getName().equals(AddMusicToPlaylistActivity.class.getName())) {
                    params.put("from", "AddMusicToPlaylistActivity");
                }
                // Sends the analytics event with the optional "from" source before the success
                // toast.
                DateUtils.flurry(context, "Playlist- \u521b\u5efa\u6b4c\u5355\u6210\u529f", params);
                ToastUtils.showToast(context, R.string.dialog_create_play_create_success);
                dialog.dismiss();
            }
        };
        // With IME_NULL set, any editor action from the keyboard goes through the same submit path
        // as the button.
        text.setImeOptions(EditorInfo.IME_NULL);
        text.setOnEditorActionListener((v, actionId, event) -> {
            listener.onClick(v);
            // Returning true consumes the editor action so the keyboard does not handle it
            // further.
            return true;
        });
        view.setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Deletes the given paths through MusicDataDispatcher on the click thread, then posts
     * TypeHolder(0). The album, artist and folder variants post 2, 1 and 3 respectively.
     */
    public static void showDeleteMusicDialog(final Context context, final ArrayList<String> paths) {
        final AlertDialog2 dialog = createDeleteDialog(context);
        // Guard in case the shared builder yields no dialog; nothing is shown then.
        if (dialog == null) { return; }
        dialog.show();
        // The delete handler is bound after show, on the dialog returned by createDeleteDialog.
        dialog.setOnClickListener(R.id.action_delete, v -> {
            MusicDataDispatcher.getInstance().deleteLocalMusic(paths);
            EventBus.getDefault().post(new TypeHolder(0));
            dialog.dismiss();
        });
    }

    public static void showDeleteMusicDialogByAlbumId(final Context context, final long albumId) {
        final AlertDialog2 dialog = createDeleteDialog(context);
        if (dialog == null) { return; }
        dialog.show();
        dialog.setOnClickListener(R.id.action_delete, v -> {
            // The id query runs on the io scheduler and the deletion on a new thread. Errors from
            // the query are dropped, so a failed query deletes nothing and reports nothing.
            MusicQuery.getMusicListIdByAlbumId(context, albumId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(
                            list -> MusicDataDispatcher.getInstance().deleteLocalMusic(list),
                            throwable -> {});
            // Posted as soon as the query is subscribed, without waiting for the background
            // deletion to finish.
            EventBus.getDefault().post(new TypeHolder(2));
            dialog.dismiss();
        });
    }

    public static void showDeleteMusicDialogByArtistId(final Context context, final long artistId) {
        final AlertDialog2 dialog = createDeleteDialog(context);
        if (dialog == null) { return; }
        dialog.show();
        dialog.setOnClickListener(R.id.action_delete, v -> {
            // Same flow as the album variant, but the track ids come from the artist id.
            MusicQuery.getMusicListIdArtistId(context, artistId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(
                            list -> MusicDataDispatcher.getInstance().deleteLocalMusic(list),
                                    throwable -> {});
            EventBus.getDefault().post(new TypeHolder(1));
            dialog.dismiss();
        });
    }

    public static void showDeleteMusicDialogByFolderRoot(final Context context, final String folderRoot) {
        final AlertDialog2 dialog = createDeleteDialog(context);
        if (dialog == null) { return; }
        dialog.show();
        dialog.setOnClickListener(R.id.action_delete, v -> {
            // Same flow as the album variant, with tracks selected by folder root.
            MusicQuery.getMusicListIdByFolderRoot(context, folderRoot)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(
                            list -> MusicDataDispatcher.getInstance().deleteLocalMusic(list),
                                    throwable -> {});
            EventBus.getDefault().post(new TypeHolder(3));
            dialog.dismiss();
        });
    }

    /**
     * Shows immediately. A null category makes the delete button just close the dialog, with no
     * removal and no toast.
     */
    public static void showDeletePlaylistDialog(final Context context, final MusicPlaylistCategory category) {
        final AlertDialog2 dialog = new AlertDialog2.AlertBuilder(context)
                .setContentView(R.layout.dialog_delete_music)
                .setText(R.id.tv_title, R.string.dialog_delete_playlist)
                .setText(R.id.tv_content, R.string.dialog_delete_playlist)
                .setMarginLeftAndRight(DateUtils.dp2Px(16), DateUtils.dp2Px(16))
                .create();
        dialog.setOnClickListener(R.id.action_cancel, v -> dialog.dismiss());
        dialog.setOnClickListener(R.id.action_delete,v -> {
            if (category != null) {
                PlaylistManager.deletePlaylistCategory(context, category);
                ToastUtils.showToast(context, R.string.toast_playlist_removed);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * msg must be a format string resource whose first placeholder takes the url. The delete
     * layout is reused as a one-button notice: cancel is hidden and the delete button is
     * relabelled as close.
     */
    public static void showDownloadDialog(Context context, String url, int msg) {
        String content = String.format(context.getString(msg), url);
        final AlertDialog2 dialog = new AlertDialog2.AlertBuilder(context)
                .setContentView(R.layout.dialog_delete_music)
                .setMarginLeftAndRight(DateUtils.dp2Px(16), DateUtils.dp2Px(16))
                .setText(R.id.tv_title, R.string.app_name)
                .setText(R.id.tv_content, content)
                .setText(R.id.action_delete, R.string.search_close)
                .setVisibility(R.id.action_cancel, View.GONE)
                .setTextSize(R.id.action_delete, 16)
                .create();
        dialog.setOnClickListener(R.id.action_delete, v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Type 1 selects the play-lock texts and type 2 the recommend-lock texts. Any other value
     * leaves the title and content as empty strings. The dialog is returned unshown, so the caller
     * must call show.
     */
    public static AlertDialog2 showLockSettingDialog(final Context context, int type, final SettingClickListener listener) {
        String title = "";
        String content = "";
        String cancel;
        String delete;
        switch (type) {
            case 1:
                content = context.getResources().getString(R.string.music_play_lock_content_advice_not_close);
                title = context.getResources().getString(R.string.music_play_lock_title);
                break;
            case 2:
                content = context.getResources().getString(R.string.music_recommend_lock_content_advice_not_close);
                title = context.getResources().getString(R.string.recommend_lock_title);
                break;
            default:
                break;
        }
        cancel = context.getResources().getString(R.string.cancel);
        delete = context.getResources().getString(R.string.settings);

        final AlertDialog2 dialog = new AlertDialog2.AlertBuilder(context)
                .setContentView(R.layout.dialog_delete_music)
                .setMarginLeftAndRight(DateUtils.dp2Px(16), DateUtils.dp2Px(16))
                .setText(R.id.tv_title, title)
                .setText(R.id.tv_content, content)
                .setText(R.id.action_cancel, cancel)
                .setText(R.id.action_delete, delete)
                .create();
        dialog.setOnClickListener(R.id.action_cancel, v -> dialog.dismiss());
        // The setting callback is optional; the dialog is dismissed whether or not a listener was
        // passed.
        dialog.setOnClickListener(R.id.action_delete, v -> {
            if (listener != null) {
                listener.onSettingClick();
            }
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Uses the download-specific texts. Like its helper, it shows the dialog before returning it.
     */
    public static AlertDialog2 showMobileDataDownloadHintDialog(Context context, final free.tube.music.player.cloud.downloader.callback.DialogActionListener listener) {
        return createMobileDataHintDialog(context, R.string.dialog_mobile_data_download_hint_title
                , R.string.dialog_mobile_data_download_hint_content
                , R.string.dialog_mobile_data_download_hint_action, listener);
    }

    /**
     * category must be non-null, since its name pre-fills the field. The cursor is placed at the
     * end of that name.
     */
    public static void showPlaylistRenameDialog(final Context context, final MusicPlaylistCategory category) {
        final AlertDialog2 dialog = new AlertDialog2.AlertBuilder(context)
                .setContentView(R.layout.dialog_rename_playlist)
                .setMarginLeftAndRight(DateUtils.dp2Px(24), DateUtils.dp2Px(24))
                .setText(R.id.tv_title, R.string.dialog_rename_playlist)
                .setText(R.id.edit_value, category.getPlaylistName())
                .create();
        dialog.findViewById(R.id.action_cancel).setOnClickListener(v -> dialog.dismiss());
        final EditText text = (EditText) dialog.findViewById(R.id.edit_value);
        text.requestFocus();
        text.setSelection(category.getPlaylistName().length());
        dialog.findViewById(R.id.action_ok).setOnClickListener(v -> {
            String name = text.getText().toString();
            // An empty name leaves the dialog open with no message. A non-empty name is saved as
            // typed, without trimming.
            if (!TextUtils.isEmpty(name)) {
                category.setPlaylistName(name);
                PlaylistManager.updatePlaylistCategory(context, category);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only the close button is wired here. The button relabelled as cancel-download keeps the
     * action_delete id, so the caller binds it and shows the dialog.
     */
    public static AlertDialog2 stopDownloadDialog(Context context) {
        final AlertDialog2 dialog = new AlertDialog2.AlertBuilder(context)
                .setContentView(R.layout.dialog_delete_music)
                .setMarginLeftAndRight(DateUtils.dp2Px(24), DateUtils.dp2Px(24))
                .setText(R.id.tv_title, R.string.download_dialog_title)
                .setText(R.id.tv_content, R.string.download_dialog_describe)
                .setText(R.id.action_delete, R.string.download_dialog_cancel)
                .setText(R.id.action_cancel, R.string.download_dialog_close)
                .create();
        dialog.setOnClickListener(R.id.action_cancel, v -> dialog.dismiss());
        return dialog;
    }
}
