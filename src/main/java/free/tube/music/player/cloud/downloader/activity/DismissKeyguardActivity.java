/*
 * Shows a blank, full-screen activity that asks the window to dismiss the keyguard, then closes
 * itself when the user taps the root view or when the system broadcasts that the user is present
 * after unlocking. While it is alive, the running instance is published in a static field, which
 * onDestroy clears.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import free.tube.music.player.cloud.downloader.R;

public class DismissKeyguardActivity extends Activity {
    /**
     * Holds the live instance from onCreate until onDestroy, and is null at any other time.
     */
    public static DismissKeyguardActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(R.layout.activity_blank);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        window.setAttributes(params);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity does.
        registerReceiver(userPresentReceiver, intentFilter);
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver must be unregistered before the field is nulled, because unregisterReceiver
        // needs the same instance that was registered.
        unregisterReceiver(userPresentReceiver);
        userPresentReceiver = null;
        current = null;
    }

    /**
     * 解锁广播
     */
    private BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than user-present is ignored, so the activity only closes on a real
            // unlock.
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                finish();
            }
        }
    };

}
