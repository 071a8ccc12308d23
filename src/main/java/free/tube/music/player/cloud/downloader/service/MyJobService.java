package free.tube.music.player.cloud.downloader.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import free.tube.music.player.cloud.downloader.helper.JobHelper;

/**
 * Job 21 carries a media-button command from MediaButtonReceiver; job 20 (JobHelper, every 15
 * minutes) starts the app's services again.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        switch (params.getJobId()) {
            case 21:
                PersistableBundle extras = params.getExtras();
                MusicPlayService.startCommand(this, extras.getInt("com_action", -1), extras.getString("switch_song_type"));
                break;
            case 20:
                try {
                    startService(new Intent(this, MainService.class));
                    startService(new Intent(this, MusicPlayService.class));
                    startService(new Intent(this, MusicDataService.class));
                } catch (Exception e) {
                }
                // From N on JobHelper builds a one-shot job, so the next run is scheduled here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    JobHelper.scheduleMyJobService(20, 900000L);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
