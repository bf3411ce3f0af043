/*
 * Reads and writes every setting through the one preferences object opened in the constructor.
 * Each getter falls back to a fixed default when its key is absent, and each setter commits with
 * apply(), which updates the in-memory values at once and writes to disk in the background.
 * Per-app, per-key and per-question values share a prefix with the package name, key number or
 * question number appended. AppLockService reads the enable, locked-app, hide, relock and
 * unlock-all values on each foreground check.
 */
package com.telbeRix.securetextmessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: passcode, locked apps, relock options, secret questions, lock
 * background and key images, all in one SharedPreferences file.
 */
public class ShareUtils {
    /**
     * Name of the preferences file; renaming it would leave every saved setting behind and start
     * from the defaults.
     */
    private static final String PREFS_NAME = "apps_lock";
    private static final String KEY_TYPE_LOCK = "type_lock";
    private static final String KEY_PASSCODE_PIN = "passcode_pin";
    private static final String KEY_PASSCODE_PATTERN = "passcode_pattern";
    /**
     * Joined to a package name, giving one boolean key per app, as in app_locked_ followed by the
     * package.
     */
    private static final String KEY_APP_LOCKED = "app_locked_";
    private static final String KEY_APPS_LOCK_ENABLE = "apps_lock_enable";
    private static final String KEY_FORCE_HIDE_VIEW = "force_hide_view";
    private static final String KEY_VISIBLE_PATTERN = "visible_pattern";
    private static final String KEY_TYPE_RELOCK = "type_relock";
    private static final String KEY_UNLOCK_ALL_APPS = "unlock_all_apps";
    private static final String KEY_SHOW_HINT = "show_hint";
    private static final String KEY_COUNT_CORRECT = "count_correct";
    private static final String KEY_INDEX_BACKGROUND = "index_background";
    private static final String KEY_PATH_BACKGROUND = "path_background";
    /**
     * Joined to the key number, so key 7 is stored under path_key_image_7.
     */
    private static final String KEY_PATH_KEY_IMAGE = "path_key_image_";
    /**
     * Joined to 1, 2 or 3 for the three secret questions, as is the answer prefix below.
     */
    private static final String KEY_INDEX_QUESTION = "index_question_";
    private static final String KEY_ANSWER = "answer_";

    /**
     * Opened once per instance with MODE_PRIVATE, so the file is readable only by this app.
     */
    private SharedPreferences preferences;

    public ShareUtils(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 is the pattern lock; any other value the PIN lock.
     */
    public int getTypeLock() {
        // An absent key gives 1, so a fresh install starts on the PIN lock.
        return preferences.getInt(KEY_TYPE_LOCK, 1);
    }

    public void setTypeLock(int typeLock) {
        preferences.edit().putInt(KEY_TYPE_LOCK, typeLock).apply();
    }

    public String getPasscodePin() {
        // Empty until a PIN has been saved.
        return preferences.getString(KEY_PASSCODE_PIN, "");
    }

    public void setPasscodePin(String pin) {
        preferences.edit().putString(KEY_PASSCODE_PIN, pin).apply();
    }

    /**
     * The pattern is kept as the SHA-1 string of PatternUtils.patternToSha1String.
     */
    public String getPasscodePattern() {
        // Empty until a pattern has been set; a SHA-1 hex string is always 40 characters, so no
        // drawn pattern matches an unset one.
        return preferences.getString(KEY_PASSCODE_PATTERN, "");
    }

    public void setPasscodePattern(String pattern) {
        preferences.edit().putString(KEY_PASSCODE_PATTERN, pattern).apply();
    }

    public boolean isAppLocked(String packageName) {
        // A missing key reads as not locked, so a newly installed app stays open until it is set
        // here.
        return preferences.getBoolean(KEY_APP_LOCKED + packageName, false);
    }

    public void setAppLocked(String packageName, boolean locked) {
        // Stores false instead of removing the key; both read back as not locked.
        preferences.edit().putBoolean(KEY_APP_LOCKED + packageName, locked).apply();
    }

    public boolean isAppsLockEnable() {
        // Defaults to true: locking is on until switched off.
        return preferences.getBoolean(KEY_APPS_LOCK_ENABLE, true);
    }

    public void setAppsLockEnable(boolean enable) {
        preferences.edit().putBoolean(KEY_APPS_LOCK_ENABLE, enable).apply();
    }

    /**
     * While set, the lock service shows no overlay (this app's own screens or an ad are in front).
     */
    public boolean isForceHideView() {
        // Defaults to false, so the overlay shows unless something sets this.
        return preferences.getBoolean(KEY_FORCE_HIDE_VIEW, false);
    }

    public void setForceHideView(boolean forceHide) {
        preferences.edit().putBoolean(KEY_FORCE_HIDE_VIEW, forceHide).apply();
    }

    public boolean isVisiblePattern() {
        // Defaults to true: the drawn pattern is visible until the user turns it off.
        return preferences.getBoolean(KEY_VISIBLE_PATTERN, true);
    }

    public void setVisiblePattern(boolean visible) {
        preferences.edit().putBoolean(KEY_VISIBLE_PATTERN, visible).apply();
    }

    /**
     * -1 relock after the screen locks, 0 after 3 minutes, 1 every time.
     */
    public int getTypeRelock() {
        // Defaults to 1, so with nothing set AppLockService records no unlock times and a locked
        // app asks again each time it comes to the front.
        return preferences.getInt(KEY_TYPE_RELOCK, 1);
    }

    public void setTypeRelock(int typeRelock) {
        preferences.edit().putInt(KEY_TYPE_RELOCK, typeRelock).apply();
    }

    public boolean isUnlockAllApps() {
        // Defaults to false; when true, AppLockService stores and looks up a single unlock that
        // stands for every locked app.
        return preferences.getBoolean(KEY_UNLOCK_ALL_APPS, false);
    }

    public void setUnlockAllApps(boolean unlockAll) {
        preferences.edit().putBoolean(KEY_UNLOCK_ALL_APPS, unlockAll).apply();
    }

    public boolean isShowHint() {
        // Defaults to true.
        return preferences.getBoolean(KEY_SHOW_HINT, true);
    }

    public void setShowHint(boolean showHint) {
        preferences.edit().putBoolean(KEY_SHOW_HINT, showHint).apply();
    }

    public int getCountCorrect() {
        // Starts at 0 when nothing has been counted.
        return preferences.getInt(KEY_COUNT_CORRECT, 0);
    }

    public void addCountCorrect() {
        // Reads then writes; apply() updates the in-memory value at once, so two quick calls on
        // one thread count twice, taking 0 to 1 and then 2.
        preferences.edit().putInt(KEY_COUNT_CORRECT, getCountCorrect() + 1).apply();
    }

    public void resetCountCorrect() {
        preferences.edit().putInt(KEY_COUNT_CORRECT, 0).apply();
    }

    /**
     * Index into Config.arrBackground; 0 is the device wallpaper.
     */
    public int getIndexBackground() {
        // Defaults to 0; the three entries of Config.arrBackground give indexes 0 to 2.
        return preferences.getInt(KEY_INDEX_BACKGROUND, 0);
    }

    public void setIndexBackground(int index) {
        preferences.edit().putInt(KEY_INDEX_BACKGROUND, index).apply();
    }

    /**
     * A custom background picture; null when none is set.
     */
    public String getPathBackground() {
        // Defaults to null; Tools.stringIsNull treats null and blank alike, so callers can test
        // either as none.
        return preferences.getString(KEY_PATH_BACKGROUND, null);
    }

    public void setPathBackground(String path) {
        // A null path removes the key, so the getter returns null again.
        preferences.edit().putString(KEY_PATH_BACKGROUND, path).apply();
    }

    /**
     * The picture shown on key 0 to 9; null when the key has none.
     */
    public String getPathKeyImage(int key) {
        // The key number is appended to the prefix: key 3 reads path_key_image_3.
        return preferences.getString(KEY_PATH_KEY_IMAGE + key, null);
    }

    public void setPathKeyImage(String path, int key) {
        // Path first, key second, unlike the getter's single key argument.
        preferences.edit().putString(KEY_PATH_KEY_IMAGE + key, path).apply();
    }

    public int getIndexQuestion1() {
        // All three question indexes default to 0.
        return preferences.getInt(KEY_INDEX_QUESTION + 1, 0);
    }

    public void setIndexQuestion1(int index) {
        // Writes index_question_1; the setters for questions 2 and 3 differ only in that digit.
        preferences.edit().putInt(KEY_INDEX_QUESTION + 1, index).apply();
    }

    public int getIndexQuestion2() {
        return preferences.getInt(KEY_INDEX_QUESTION + 2, 0);
    }

    public void setIndexQuestion2(int index) {
        preferences.edit().putInt(KEY_INDEX_QUESTION + 2, index).apply();
    }

    public int getIndexQuestion3() {
        return preferences.getInt(KEY_INDEX_QUESTION + 3, 0);
    }

    public void setIndexQuestion3(int index) {
        preferences.edit().putInt(KEY_INDEX_QUESTION + 3, index).apply();
    }

    public String getAnswer1() {
        // Answers default to empty and are stored exactly as given, with no trimming or case
        // change here.
        return preferences.getString(KEY_ANSWER + 1, "");
    }

    public void setAnswer1(String answer) {
        // Writes answer_1; answers 2 and 3 go to answer_2 and answer_3.
        preferences.edit().putString(KEY_ANSWER + 1, answer).apply();
    }

    public String getAnswer2() {
        return preferences.getString(KEY_ANSWER + 2, "");
    }

    public void setAnswer2(String answer) {
        preferences.edit().putString(KEY_ANSWER + 2, answer).apply();
    }

    public String getAnswer3() {
        return preferences.getString(KEY_ANSWER + 3, "");
    }

    public void setAnswer3(String answer) {
        preferences.edit().putString(KEY_ANSWER + 3, answer).apply();
    }
}
