/*
 * Receives the list of online themes once loading ends, or notice that loading failed.
 */
package com.ixsavo.onlinethemes.callback;

import com.ixsavo.onlinethemes.theme.OnlineTheme;

import java.util.List;

public interface ThemeSyncCallback {

    void onLoadThemes(List<OnlineTheme> themes);

    void onLoadThemesFail();
}
