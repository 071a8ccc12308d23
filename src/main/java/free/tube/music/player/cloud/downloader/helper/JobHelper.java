/*
 * Builds and schedules a persisted job that runs MyJobService after a given delay on any network.
 * buildJobInfo makes a one-shot job due exactly at the delay on Android N and later, and a
 * periodic job repeating at that interval on older versions. scheduleMyJobService gets the context
 * from ApplicationEx, builds the job and hands it to the system JobScheduler.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.service.MyJobService;

public class JobHelper {

    /**
     * The one delay value does three jobs: it is the initial backoff, and on N and later it is
     * both the minimum latency and the deadline. With 60000 ms, for example, the job may not start
     * before 60 s and must be run by 60 s.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static JobInfo buildJobInfo(int jobId, ComponentName cn, long triggerContentDelay) {
        JobInfo.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder = new JobInfo.Builder(jobId, cn)
                    .setBackoffCriteria(triggerContentDelay, 0)    //最初的回退时间
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY) // require any kind of network
                    .setMinimumLatency(triggerContentDelay) //最小时间
                    .setOverrideDeadline(triggerContentDelay) //最大时间，限定小于等于才能调度
                    .setPersisted(true);   //适合手机重启、删除任务后
        } else {
            builder = new JobInfo.Builder(jobId, cn)
                    .setBackoffCriteria(triggerContentDelay, 0)    //最初的回退时间
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY) // require any kind of network
                    .setPeriodic(triggerContentDelay)  //周期性任务，不支持7.0以上  版本
                    .setPersisted(true);   //适合手机重启、删除任务后
        }

        JobInfo job = builder.build();
        return job;

    }


    /**
     * A job scheduled with a jobId already in use replaces the earlier job. Any exception,
     * including a failed system service lookup, is swallowed, so callers never learn whether
     * scheduling worked.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleMyJobService(int jobId, long triggerContentDelay) {
        try {
            Context context = ApplicationEx.getInstance();
            JobScheduler sThirdJobServiceScheduler;
            JobInfo job = buildJobInfo(jobId, new ComponentName(context, MyJobService.class), triggerContentDelay);
            sThirdJobServiceScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            sThirdJobServiceScheduler.schedule(job);
        } catch (Exception e) {

        }
    }

}
