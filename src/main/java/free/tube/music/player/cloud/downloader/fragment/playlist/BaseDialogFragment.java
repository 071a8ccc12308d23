/*
 * Both onAttach overloads store the context, so subclasses have it whichever overload the platform
 * calls. registerEvent and unregisterEvent check the default EventBus first, so repeated calls do
 * nothing more.
 */
package free.tube.music.player.cloud.downloader.fragment.playlist;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog fragment base that keeps the attached context and handles EventBus registration.
 */
public class BaseDialogFragment extends DialogFragment {

    public Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    protected void registerEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
