/*
 * Starts MainService and finishes at once without showing any screen; an exception while starting
 * the service is ignored.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import free.tube.music.player.cloud.downloader.service.MainService;

public class SupportLaunchActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      startService(new Intent(this, MainService.class));
    } catch (Exception ignored) {
    }
    finish();
  }

}
