/*
 * Runs scheduled jobs off the main thread, and each job id picks one MusicDataDispatcher
 * operation. onStartJob hands the JobParameters to a new thread and returns true, so the job stays
 * open. handleJob fetches the job's payload from the dispatcher under the same id, casts it to the
 * type that operation expects, and passes in a JobCallback bound to those parameters. The
 * dispatcher reports back through complete or failed, and both end the job without rescheduling
 * it.
 */
package free.tube.music.player.cloud.downloader.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.remote.Pair;

public class DataJobService extends JobService {

    /**
     * Shared singleton taken in onCreate; handleJob does nothing while it or the callback field is
     * null.
     */
    private MusicDataDispatcher dataManager;

    private JobCallback callback;

    @Override
    public void onCreate() {
        super.onCreate();
        dataManager = MusicDataDispatcher.getInstance();
        callback = new JobCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // The work runs on a plain thread so onStartJob returns at once. Returning true tells the
        // scheduler that jobFinished will be called later, which JobCallback does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleJob(params);
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job the system stops is not rescheduled.
        return false;
    }

    private void handleJob(JobParameters params) {
        if (dataManager != null && callback != null) {
            // Each job finishes its own params, also while another job runs.
            JobCallback callback = new JobCallback();
            callback.setParams(params);
            Object data = null;
            // The job id is also the key passed to getData, so each job's payload must be stored
            // under its own id before scheduling. The cast in each case must match the stored
            // type, or a ClassCastException is thrown on the worker thread.
            switch (params.getJobId()) {
                case 5:
                    data = dataManager.getData(5, null);
                    dataManager.addLocalMusicByDownload((MusicInfo) data, callback);
                    break;
                case 19:
                    data = dataManager.getData(19, null);
                    dataManager.removeInvalidSong((String) data, callback);
                    break;
                case 18:
                    data = dataManager.getData(18, null);
                    dataManager.updateRecentPlay((Pair) data, callback);
                    break;
                case 13:
                    data = dataManager.getData(13, null);
                    dataManager.downloadedAddScore((MusicInfo) data, callback);
                    break;
                case 12:
                    data = dataManager.getData(12, null);
                    dataManager.playFinish((MusicInfo) data, callback);
                    break;
                case 15:
                    data = dataManager.getData(15, null);
                    dataManager.playPassLessThanFourMolecule((MusicInfo) data, callback);
                    break;
                case 16:
                    data = dataManager.getData(16, null);
                    dataManager.playPassMoreThanFourMolecule((MusicInfo) data, callback);
                    break;
                case 14:
                    data = dataManager.getData(14, null);
                    dataManager.playMoreThanTens((MusicInfo) data, callback);
                    break;
            }
        }
    }

    /**
     * Passes dispatcher results back to the scheduler. setParams must run before the dispatcher
     * can report, since both outcomes pass the stored params to jobFinished.
     */
    class JobCallback implements MusicDataDispatcher.Callback {

        private JobParameters params;

        @Override
        public void complete() {
            // False tells the scheduler not to retry.
            jobFinished(params, false);
        }

        @Override
        public void failed() {
            // Failure is also reported without a retry, so a failed job is dropped and not
            // rescheduled.
            jobFinished(params, false);
        }

        public void setParams(JobParameters params) {
            this.params = params;
        }
    }
}
