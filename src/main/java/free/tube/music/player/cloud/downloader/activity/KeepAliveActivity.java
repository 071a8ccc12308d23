package free.tube.music.player.cloud.downloader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import free.tube.music.player.cloud.downloader.remote.KeyguardUtils;

/**
 * 保活Activity
 */
public class KeepAliveActivity extends Activity {

    /**
     * Full-screen transparent activity that closes itself on user unlock, on screen-on outside the
     * lock screen, or on almost any touch.
     */
    private GestureDetector gestureDetector;
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Unlocking always closes it. Screen-on closes it only when the keyguard is not
            // showing.
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                finish("");
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (!KeyguardUtils.isInLockScreen(KeepAliveActivity.this)) {
                    finish("");
                }
            }
        }
    };

    /**
     * NEW_TASK is needed because the context may not be an Activity. Start failures are swallowed,
     * so callers get no signal.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, KeepAliveActivity.class);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The reason is ignored; every path ends in a plain finish().
     */
    public void finish(String reason) {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, gestureListener);
        View view = new View(this);
        // Fully transparent background, so the content behind stays visible.
        view.setBackgroundColor(0X00000000);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Consumes every touch so the gesture detector sees the whole sequence.
                return true;
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Maximum priority only affects ordering among ordered-broadcast receivers.
        filter.setPriority(Integer.MAX_VALUE);

        registerReceiver(screenReceiver, filter);
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            try {
                finish("");
            } catch (Exception excep) {
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            try {
                finish("");
            } catch (Exception excep) {
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                finish("");
            } catch (Exception excep) {
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            try {
                finish("");
            } catch (Exception excep) {
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only a rightward fling faster than 4 px/s finishes. onDown has usually finished the
            // activity already anyway.
            if (e2.getX() - e1.getX() > 0 && Math.abs(velocityX) > 4) {
                try {
                    finish("");
                } catch (Exception excep) {
                }
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            try {
                finish("");
            } catch (Exception excep) {
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Swallows the exception thrown if the receiver is not registered.
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
