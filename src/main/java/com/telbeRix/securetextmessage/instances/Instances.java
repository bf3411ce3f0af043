package com.telbeRix.securetextmessage.instances;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;

import com.telbeRix.securetextmessage.R;
import com.telbeRix.securetextmessage.utils.ShareUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Shared look-ups: the passcode state, usage access, the installed apps and the games feed.
 */
public class Instances {
    /**
     * Priorities of the home list: a header row sits one above the apps of its group.
     */
    public static final int PRIORITY_RECOMMENDED = 6;
    /**
     * Headers get 7, 5 and 2 and apps 6, 4 and 1, so a header never shares a priority with an app.
     */
    public static final int PRIORITY_OTHER = 4;
    public static final int PRIORITY_SYSTEM = 1;
    private static final Random random = new Random();

    /**
     * True once a passcode of the stored lock type has been saved.
     */
    public static boolean isSetupPassLock(Context context) {
        ShareUtils shareUtils = new ShareUtils(context);
        // Type 0 is a pattern; any other value is read as a PIN.
        if (shareUtils.getTypeLock() == 0) {
            return !isStringNull(shareUtils.getPasscodePattern());
        }
        return !isStringNull(shareUtils.getPasscodePin());
    }

    /**
     * True when this app may read usage stats (the usage access setting).
     */
    public static boolean checkEnabledUsageStats(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Returns a mode instead of throwing; only MODE_ALLOWED counts, so MODE_DEFAULT reads as
        // not allowed.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * One AppLock per launchable app, by title.
     */
    public static List<AppLock> getListAppLockSetProtect(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<AppLock> listApps = new ArrayList<AppLock>();
        for (ResolveInfo info : getLaunchableApps(packageManager)) {
            listApps.add(new AppLock(info.loadLabel(packageManager).toString(), info.activityInfo.packageName,
                    info.loadIcon(packageManager), priorityOf(info.activityInfo.applicationInfo)));
        }
        // Case-insensitive title order, which each group keeps in getListAppsMain.
        Collections.sort(listApps, new Comparator<AppLock>() {
            @Override
            public int compare(AppLock first, AppLock second) {
                return first.getTitle().compareToIgnoreCase(second.getTitle());
            }
        });
        return listApps;
    }

    /**
     * The launchable apps grouped as recommended, other and system apps, each group under a
     * header row whose priority is one above its apps'; an empty group has no header.
     */
    public static List<AppLock> getListAppsMain(Context context) {
        List<AppLock> listApps = getListAppLockSetProtect(context);
        int[] priorities = {PRIORITY_RECOMMENDED, PRIORITY_OTHER, PRIORITY_SYSTEM};
        int[] titles = {R.string.category_recommended, R.string.category_other, R.string.category_system};
        List<AppLock> listMain = new ArrayList<AppLock>();
        for (int i = 0; i < priorities.length; i++) {
            List<AppLock> group = new ArrayList<AppLock>();
            for (AppLock appLock : listApps) {
                // priorityOf returns only these three values, so every app lands in exactly one
                // group.
                if (appLock.getPriority() == priorities[i]) {
                    group.add(appLock);
                }
            }
            if (group.size() > 0) {
                listMain.add(new AppLock(context.getString(titles[i]), null, null, priorities[i] + 1));
                listMain.addAll(group);
            }
        }
        return listMain;
    }

    private static List<ResolveInfo> getLaunchableApps(PackageManager packageManager) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> listInfo = new ArrayList<ResolveInfo>();
        List<String> packages = new ArrayList<String>();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            // One row per package: for an app with several launcher activities, the first one
            // returned wins.
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
                listInfo.add(info);
            }
        }
        return listInfo;
    }

    /**
     * System apps, then apps that hold private content (social, pictures, video), then the rest.
     */
    private static int priorityOf(ApplicationInfo applicationInfo) {
        // Checked first, so a system app in a social, image or video category still counts as
        // system.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return PRIORITY_SYSTEM;
        }
        if (applicationInfo.category == ApplicationInfo.CATEGORY_SOCIAL
                || applicationInfo.category == ApplicationInfo.CATEGORY_IMAGE
                || applicationInfo.category == ApplicationInfo.CATEGORY_VIDEO) {
            return PRIORITY_RECOMMENDED;
        }
        return PRIORITY_OTHER;
    }

    public static boolean isStringNull(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * A random number from min to max, both included.
     */
    public static int random(int min, int max) {
        // For example, random(1, 6) adds nextInt(6), which is 0 to 5, giving 1 to 6; max below min
        // makes nextInt throw.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * The games of the feed at the url_games setting; null when the feed cannot be read.
     */
    public static List<Game> getListGame(Context context) {
        try {
            URL urlFeed = new URL(context.getString(R.string.url_games));
            // Any network or parse error, a bad URL or a missing key drops the whole list.
            JSONArray arrGame = new JSONArray(readUrl(urlFeed));
            List<Game> listGame = new ArrayList<Game>();
            for (int i = 0; i < arrGame.length(); i++) {
                JSONObject objGame = arrGame.getJSONObject(i);
                listGame.add(new Game(objGame.getString("name"),
                        new URL(urlFeed, objGame.getString("icon")).toString(),
                        objGame.getString("downloads"), objGame.getInt("star"),
                        objGame.getString("link"), objGame.getString("package")));
            }
            return listGame;
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The body of a GET of the url as text.
     */
    public static String readUrl(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Five seconds to connect and five for each read, not for the whole body.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Opens the game's link (its store page).
     */
    public static void goGame(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean checkAppIsInstall(Context context, String packageName) {
        try {
            // Only NameNotFoundException counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
