/*
 * Static helpers shared by the app's screens: they choose and create the temporary picture folder
 * from a stored volume index, read the version name, format timestamps, open store listings, show
 * or hide the soft keyboard and build the upgrade dialog. The dialog ties several pieces together.
 * Its positive button goes through DownloadProClickListener to openProStoreListing, its neutral
 * button goes through UpgradeCancelListener to BillingManager.buyProduct, and its negative button
 * just cancels. Every store helper follows the same two-step path: a market URI aimed at the
 * installed store app, or else a web URL.
 */
package com.obrevio.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.easyinc.scanner.R;
import com.renreria.tinyscanfree.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class AppUtils {

    /**
     * Picks the temp picture folder: the chosen secondary volume's app folder when a nonzero index
     * is stored and that volume is still known, else primary storage, else internal storage.
     */
    public static File getTempPictureDir(SharedPreferences prefs, MyApplication app, Activity con) {
        File tempCacheDir;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The SDCARD_PATH preference is read as an index into the application's storage path
            // list. For example, index 1 with a two-entry list picks the second path, while index
            // 2 with the same list falls to primary storage.
            if ((prefs.getInt("SDCARD_PATH", 0) > 0) && prefs.getInt("SDCARD_PATH", 0) < app.getStoragePaths().size()) {
                // On the secondary volume the folder sits under the package's Android/data files
                // area, whereas on primary storage it sits at the top level of the volume.
                tempCacheDir = new File(app.getStoragePaths().get(prefs.getInt("SDCARD_PATH", 0)) + "/Android/data/com.easyinc.scanner/files/SimpleScanner/temporary" + "/picture");
            } else {
                tempCacheDir = new File(Environment.getExternalStorageDirectory() + "/SimpleScanner/temporary" + "/picture");
            }
        } else {
            // With no mounted external storage the folder goes under the activity's private files
            // directory.
            tempCacheDir = new File(con.getFilesDir() + "/SimpleScanner/temporary" + "/picture");
        }
        // mkdirs creates any missing parent folders and returns false without error when the
        // folder already exists, so repeated calls give the same path.
        tempCacheDir.mkdirs();
        return tempCacheDir;
    }

    /**
     * Returns an empty string rather than null when the package info has no version name or when
     * the lookup throws, so callers can concatenate the result directly.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(Date dt) {
        String result;
        // A new formatter is built per call because SimpleDateFormat keeps mutable state and is
        // not safe to share across threads. The US locale keeps digits ASCII whatever the device
        // language, and the default time zone applies. Output has minute precision on a 24-hour
        // clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        result = formatter.format(dt);
        return result;
    }

    /**
     * Scans every installed application for the Play Store package. When it is present, the
     * details page opens through a market URI pinned to that package with setPackage; otherwise
     * the https details page opens in whatever app handles web links.
     */
    public static void openAppStoreListing(Activity context) {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        String myPackage = "";
        for (int i = 0, size = packages.size(); i < size; i++) {
            ApplicationInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals("com.android.vending")) {
                myPackage = packageInfo.packageName;
            }
        }
        if (!"".equals(myPackage)) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.easyinc.scanner"));
            intent.setPackage(myPackage);
            context.startActivity(intent);
        } else {

            // Only this web fallback is wrapped in a try, so a device with nothing to open the
            // link prints the stack trace instead of crashing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.easyinc.scanner"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Hides the soft keyboard for whichever window holds the given field, identified by that
     * field's window token.
     */
    public static void hideKeyboard(Activity context, EditText searchText) {
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    @SuppressLint("NewApi")
    public static void showUpgradeDialog(Activity activity, String price, BillingManager manager) {
        String ipasubtitle = "IAP";
        // The neutral button label carries the price when one is known: price "$1.99" gives
        // "IAP($1.99)", and an empty price leaves just "IAP".
        if (!"".equals(price))
            ipasubtitle = ipasubtitle + "(" + price + ")";

        // Each button gets its own listener. The positive one logs an event and opens the pro
        // listing, the neutral one starts the in-app purchase on the given BillingManager, and the
        // negative one cancels the dialog.
        AlertDialog.Builder upDialog = new AlertDialog.Builder(activity);
        upDialog.setTitle(activity.getResources().getString(R.string.upgradetopro)).setMessage(activity.getResources().getString(R.string.upgradetopro_messge))
                .setPositiveButton("Download Pro Version", new DownloadProClickListener(activity))
                .setNeutralButton(ipasubtitle, new UpgradeCancelListener(manager)).setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogDismissListener());

        AlertDialog alert = upDialog.create();
        // Touching outside the dialog cancels it, the same as the cancel button.
        alert.setCanceledOnTouchOutside(true);
        // Showing a dialog on a finishing activity fails because its window is going away, so the
        // dialog is skipped in that case.
        if(!activity.isFinishing()) {
            alert.show();
        }
    }

    public static void showKeyboardDelayed(EditText searchText) {
        // Shows the soft keyboard after a 200 ms delay; the task then ends the timer's thread.
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask(searchText, timer), 200);
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * The package manager throws NameNotFoundException for a package that is not installed; that
     * case is printed and reported as false.
     */
    public static boolean isPackageInstalled(Activity activity, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Same store-opening steps as openAppStoreListing, aimed at the pro listing;
     * DownloadProClickListener calls it from the upgrade dialog.
     */
    public static void openProStoreListing(Activity context) {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        String myPackage = "";
        for (int i = 0, size = packages.size(); i < size; i++) {
            ApplicationInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals("com.android.vending")) {
                myPackage = packageInfo.packageName;
            }
        }
        if (!"".equals(myPackage)) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.easyinc.scanner.pro"));
            intent.setPackage(myPackage);
            context.startActivity(intent);
        } else {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.easyinc.scanner.pro"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only the fully mounted state counts, so storage that is mounted read-only, removed or shared
     * reports false.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same store-opening steps as openAppStoreListing, for a different package id.
     */
    public static void openBarcodeScannerStore(Activity context) {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        String myPackage = "";
        for (int i = 0, size = packages.size(); i < size; i++) {
            ApplicationInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals("com.android.vending")) {
                myPackage = packageInfo.packageName;
            }
        }
        if (!"".equals(myPackage)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.renreria.barcode.scanner"));
            intent.setPackage(myPackage);
            context.startActivity(intent);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.renreria.barcode.scanner"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same store-opening steps as openAppStoreListing, for a different package id.
     */
    public static void openPdfViewerStore(Activity context) {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        String myPackage = "";
        for (int i = 0, size = packages.size(); i < size; i++) {
            ApplicationInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals("com.android.vending")) {
                myPackage = packageInfo.packageName;
            }
        }
        if (!"".equals(myPackage)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.easyinc.pdfviewer"));
            intent.setPackage(myPackage);
            context.startActivity(intent);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.easyinc.pdfviewer"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same store-opening steps as openAppStoreListing, for a different package id.
     */
    public static void openScanOcrStore(Activity context) {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        String myPackage = "";
        for (int i = 0, size = packages.size(); i < size; i++) {
            ApplicationInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals("com.android.vending")) {
                myPackage = packageInfo.packageName;
            }
        }
        if (!"".equals(myPackage)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.scannerstudio.scanocr"));
            intent.setPackage(myPackage);
            context.startActivity(intent);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.scannerstudio.scanocr"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
