/*
 * Callbacks that report a theme download's progress, its finished file, or why it failed.
 */
package com.ixsavo.onlinethemes.callback;

import java.io.File;

public interface ThemeDownloadListener {

    void onDownloadSuccess(String themeId, File file);

    void onDownloading(String themeId, int progress);

    void onDownloadFailed(String reason);

}
