/*
 * Lets the user pick a Google account and fetches up to 25 playlists of that account's first
 * YouTube channel through the YouTube Data API, using a read-only scope. The hosting Activity
 * drives the flow and must forward onActivityResult and onRequestPermissionsResult here.
 * chooseAccount starts the account picker, first requesting GET_ACCOUNTS if needed. Once an
 * account is set, getResultsFromApi runs ChannelTask, which builds the client, loads the channel
 * and then calls getPlaylistResult on a further thread. Results reach the PlaylistCallback stored
 * by chooseAccount, using the failure codes documented on the interface.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.NetworkUtil;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class YouTubePlaylistFetcher {
    ProgressDialog progressDialog;
    GoogleAccountCredential credential;

    Activity activity = null;
    PlaylistCallback callback;

    /**
     * Bound to the thread that constructs the fetcher; toasts from background work are posted
     * through it.
     */
    Handler handler = new Handler();

    private static final String[] SCOPES = { "https://www.googleapis.com/auth/youtube.readonly" };

    /**
     * Set in ChannelTask's constructor. channel is set once the first channel loads, and
     * getPlaylistResult needs both before it can fetch playlists.
     */
    private YouTube youTube = null;
    /**
     * Holds the exception thrown in doInBackground, so onCancelled can choose a recovery path.
     */
    private Exception lastException = null;

    Channel channel = null;

    public interface PlaylistCallback{
        /**
         *
         * @param playListObject a list of Playlist object
         */
        void onSuccess(Object playListObject);

        /**
         *
         * @param query: <br>
         *           0, need aquire account firstly<br>
         *           1, aquire the playlist failed<br>
         *           2, aquire channel failed<br>
         *           3, aquire channel exception<br>
         *           4, no playlist for this account
         *
         */
        void onFailed(int query);
    }

    public YouTubePlaylistFetcher(Activity act) {
        this.activity = act;

        initCredential();
    }

    private void initCredential() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.youtube_playlist_request_api));

        // The credential starts with no account; onActivityResult sets the chosen name later.
        credential = GoogleAccountCredential.usingOAuth2(
                activity.getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
    }

    private void showErrorDialog(final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // 1002 is handled in onActivityResult: a non-OK result shows the install toast, and OK
        // retries getResultsFromApi.
        apiAvailability.getErrorDialog(activity, connectionStatusCode, 1002).show();
    }

    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * A dialog is shown only for errors the user can resolve; other errors produce nothing here.
     */
    private void showServicesErrorIfNeeded() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Stores callback for all later stages. Without Play Services it shows the resolution dialog
     * where possible. With GET_ACCOUNTS it starts the picker under request 1000. Otherwise it
     * requests the permission under 1003, and onRequestPermissionsResult calls this method again
     * once the permission is granted.
     */
    public void chooseAccount(PlaylistCallback callback) {
        this.callback = callback;

        if (!isPlayServicesAvailable()) {
            showServicesErrorIfNeeded();
            Logger.d("qweq", "aquire api");
        } else if (EasyPermissions.hasPermissions(
                activity, Manifest.permission.GET_ACCOUNTS)) {
            activity.startActivityForResult(
                    credential.newChooseAccountIntent(),
                    1000);
        } else {
            EasyPermissions.requestPermissions(
                    activity,
                    activity.getString(R.string.need_google_account),
                    1003,
                    Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * Fails with code 0 until the client and channel exist, and does nothing if callback is null.
     * Otherwise it requests up to 25 playlists of the channel on a new thread, and the callback
     * runs on that thread. An exception, a null response or a null item list all give onFailed(1).
     */
    public void getPlaylistResult(final PlaylistCallback callback){
        if (callback != null) {
            if (youTube == null || channel == null) {
                callback.onFailed(0);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PlaylistListResponse playlistListResponse = null;
                        try {
                            playlistListResponse = youTube.playlists()
                                    .list("snippet,contentDetails")
                                    .setChannelId(channel.getId())
                                    .setMaxResults(25l)
                                    .execute();
                            if (playlistListResponse != null) {
                                List<Playlist> list = playlistListResponse.getItems();
                                if (list != null) {
                                    callback.onSuccess(list);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onFailed(1);
                    }
                }).start();
            }
        }
    }

    /**
     * Needs Play Services and a network. ChannelTask also needs an account name in credential,
     * which chooseAccount and onActivityResult provide.
     */
    public void getResultsFromApi() {
        if (!isPlayServicesAvailable()) {
            showServicesErrorIfNeeded();
            Logger.d("qweq", "aquire api");
        } else if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(R.string.no_network));
        } else {
            Logger.d("qweq", "make request task");
            new ChannelTask(credential).execute();
        }
    }

    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The request codes are 1002 for the Play Services dialog, 1000 for the account picker and
        // 1001 for authorization consent; each OK result restarts getResultsFromApi.
        switch(requestCode) {
            case 1002:
                if (resultCode != Activity.RESULT_OK) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(activity, activity.getString(R.string.install_google_play));
                        }
                    });
                } else {
                    getResultsFromApi();
                }
                break;
            case 1000:
                // A cancelled picker or a missing account name ends the flow without calling the
                // callback.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        credential.setSelectedAccountName(accountName);
                        getResultsFromApi();
                    }
                }
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    getResultsFromApi();
                }
                break;
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
        // Re-enters chooseAccount with the saved callback once GET_ACCOUNTS is granted; a denial
        // ends the flow without a callback.
        if (requestCode == 1003 && EasyPermissions.hasPermissions(
                activity, Manifest.permission.GET_ACCOUNTS)) {
            chooseAccount(callback);
        }
    }

    /**
     * An asynchronous task that handle the YouTube API call.
     * A background task.
     */
    private class ChannelTask extends AsyncTask<Void, Void, List<String>> {
        /**
         * Builds the YouTube client when the task is created, before execute, so youTube is ready
         * when the background work calls getPlaylistResult.
         */
        ChannelTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonfactory = JacksonFactory.getDefaultInstance();
            youTube = new YouTube.Builder(
                    transport, jsonfactory, credential)
                    .setApplicationName("YouTube Data API Android Quickstart")
                    .build();
        }

        /**
         * Background task to call YouTube Data API.
         * @return List holding the channel ID, or null on failure.
         */
        @Override
        protected List<String> doInBackground(Void... params) {
            // Any failure is stored and the task cancels itself, which makes AsyncTask run
            // onCancelled instead of onPostExecute.
            try {
                return fetchChannel();
            } catch (Exception e) {
                lastException = e;
                cancel(true);
                return null;
            }
        }

        /**
         * Fetch the account's first channel and request its playlists.
         * @return List holding the channel ID, empty if the account has no channel.
         * @throws IOException
         */
        private List<String> fetchChannel() throws IOException {
            // The returned list goes to onPostExecute, which ignores it; playlists reach the
            // caller through getPlaylistResult.
            List<String> finalList = new ArrayList<>();
            ChannelListResponse response = youTube.channels()
                    .list("snippet,contentDetails,statistics")
                    .setMine(true)
                    .execute();
            List<Channel> channels = response.getItems();
            if (channels != null) {
                if (channels.size() > 0) {
                    // Only the first channel is used. Setting channel before getPlaylistResult
                    // satisfies that method's null check.
                    channel = channels.get(0);
                    finalList.add(channel.getId());
                    getPlaylistResult(callback);
                } else {
                    // An account with no channel is reported as having no playlists, with a toast
                    // and code 4 on the handler's thread. If items is null, neither branch runs
                    // and the callback is never called.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(activity, activity.getString(R.string.account_no_playlist));
                            if (callback != null) {
                                callback.onFailed(4);
                            }
                        }
                    });
                }
            }
            return finalList;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(List<String> output) {
        }

        /**
         * Routes stored failures. A Play Services problem shows the error dialog. An authorization
         * that needs consent opens its intent under 1001, so the flow resumes after approval. Any
         * other exception gives code 3, and a cancel with no stored exception gives code 2.
         */
        @Override
        protected void onCancelled() {
            if (lastException != null) {
                if (lastException instanceof GooglePlayServicesAvailabilityIOException) {
                    showErrorDialog(((GooglePlayServicesAvailabilityIOException) lastException).getConnectionStatusCode());
                } else if (lastException instanceof UserRecoverableAuthIOException) {
                    activity.startActivityForResult(
                            ((UserRecoverableAuthIOException) lastException).getIntent(),
                            1001);
                } else {
                    if (callback != null) {
                        callback.onFailed(3);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailed(2);
                }
            }
        }
    }
}
