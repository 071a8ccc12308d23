/*
 * Base fragment that switches a layout between a loading view, a list layout and an empty view,
 * found by shared ids that each subclass layout must contain. initLoadingData looks these views up
 * and must run before startLoading or endLoading. startLoading shows only the loading view;
 * endLoading hides it and shows either the list or the empty view. The scan button asks for
 * storage permission and, once it is held, restarts loading and asks MusicDataDispatcher to update
 * local music.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.view.View;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.permission.PermissionRequester;
import free.tube.music.player.cloud.downloader.permissionutil.PermissionConstants;
import free.tube.music.player.cloud.downloader.view.LoadingView;

public class LoadingFragment extends StayTimeFragment {
    private LoadingView loadingView;
    private View listLayout;
    private View emptyView;
    /**
     * Protected so that subclasses can hide it; assigned in initLoadingData.
     */
    protected View scanButton;
    protected TextView loadingDescription;

    /**
     * dataExist picks the list or the empty view; in both cases the loading view is hidden and set
     * to state 2.
     */
    protected void endLoading(boolean dataExist) {
        if (dataExist) {
            loadingView.setVisibility(View.GONE);
            loadingView.setState(2);
            listLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.setState(2);
            listLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void initLoadingData(View rootView) {
        listLayout = rootView.findViewById(R.id.list_layout);
        emptyView = rootView.findViewById(R.id.empty_music_view);

        // Every layout passed here needs scan_library_btn, because the listener is set without a
        // null check.
        scanButton = rootView.findViewById(R.id.scan_library_btn);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.scan_library_btn:
                        if (getActivity() != null) {
                            // Both grant callbacks start loading and ask for the update, whether
                            // the permission was already held or has just been granted; complete
                            // does nothing.
                            PermissionRequester.requestPermission(getActivity(), getString(R.string.permission_request_content_storage), new PermissionRequester.PermissionCallback() {
                                @Override
                                public void alreadyGranted(String permission) {
                                    startLoading();
                                    MusicDataDispatcher.getInstance().updateLocalMusicByService();
                                }

                                @Override
                                public void permissionGranted(com.tbruyelle.rxpermissions2.Permission permission) {
                                    startLoading();
                                    MusicDataDispatcher.getInstance().updateLocalMusicByService();
                                }

                                @Override
                                public void complete() {

                                }
                            }, PermissionConstants.storagePermissions);
                        }
                        break;
                }
            }
        });

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingDescription = (TextView) rootView.findViewById(R.id.loading_describe);

        // The loading view starts in state 1, the same state startLoading sets.
        loadingView.setState(1);
    }

    protected void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setState(1);
        listLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
}
