/*
 * Settings screen backed by the "SimpleScannerPro" shared preferences. onCreate loads the
 * preference XML and the fixed page-size and process tables. onResume rebuilds the storage path
 * list, trims it to the number of external files directories, and calls initPreferences to refresh
 * summaries, add the optional rate and upgrade entries and attach listeners. Clicks open list
 * dialogs or start background tasks whose helper classes read and change this fragment's
 * package-private fields (prefs, editor, selectedStorage, item lists, dialog, handler). Task
 * results arrive through handler.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BillingManager;
import com.obrevio.tools.FileSizeUtils;
import com.obrevio.tools.StorageUtils;
import com.renreria.adpter.PageSizeAdapter;
import com.renreria.adpter.ProcessAdapter;
import com.easyinc.scanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{
    /**
     * Request code handled in handlePasscodeResult; 2 is the code used when the set-passcode
     * screen is started from onPreferenceClick.
     */
    private static final int ID_UPGRADE_PASSCODE = 1;

    /**
     * Message.what values the move tasks post to handler.
     */
    static final int MOVE_SDCARD_SUCCESS_WHAT = 1;
    static final int SDCARD_NO_ENOUGH_SPACE_WHAT = 2;
    static final int MOVE_BACK_SUCCESS_WHAT = 3;
    static final int MOVE_ERROR_WHAT =5;

    /**
     * Checked in onActivityResult for the purchase flow; FEEDBACK_RESULT is only passed when
     * starting the mail chooser.
     */
    private static final int IAP_UPDRADE_RESULT = 10001;
    private static final int FEEDBACK_RESULT = 3;

    Activity activity;

    private BillingManager iapHelper;

    MyApplication app;

    Preference  clearTempPref;

    private CheckBoxPreference batchBorderPref, importGalleryPref;
    private Preference versionPref, ratePref, faqPref,feedbackPref,upgradePref;
    private Preference passcodePref;
    private ProgressDialog progressDialog;

    /**
     * Rebuilt by buildDeviceInfo on every feedback click and placed in the mail body.
     */
    private String deviceInfo ="";

    /**
     * Loaded in initPreferences; a rate click stores this plus one, and the rate entry is offered
     * only while the stored count is below 2.
     */
    private int rateAppCount = 0;
    /**
     * One label per storage path with its free space; index 0 is phone memory. It stays null if
     * the path list was empty on every initPreferences call so far.
     */
    String[] saveToItems;
    String[] pageSizeNames;
    String[] processNames;
    private int[] pageSizeIcons;
    /**
     * Rows for the page-size dialog with keys "image", "size" and "selected";
     * PageSizeClickListener flips the flags.
     */
    ArrayList<HashMap<String, Object>> pageSizeItems;
    ArrayList<HashMap<String, Object>> processItems;
    /**
     * Only the last row built by a dialog branch; cleared in onDestroy.
     */
    private HashMap<String, Object> currentItem;
    Preference pageSizePref,processPref,saveToPref,pdfPathPref;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Index into app.getStoragePaths() where scans are kept, saved under "SDCARD_PATH"; 0 means
     * the public folder on phone storage.
     */
    int selectedStorage=0;
    /**
     * The page-size or process dialog currently open; the item listeners dismiss it and onPause
     * drops it.
     */
    AlertDialog dialog;
    /**
     * Receives the move results posted from worker threads by the move tasks.
     */
    @SuppressLint("HandlerLeak") Handler handler= new StorageMessageHandler(this);

    private void showMessage(String info ){
        new AlertDialog.Builder(activity)
                .setMessage(info)
                .setPositiveButton("OK", new MessageDialogOkListener(this))
                .create()
                .show();
    }

    /**
     * Must run after onResume refreshes app.getStoragePaths(), because the labels, the saved
     * storage index and the temp-size total are all computed from that list.
     */
    private void initPreferences() {
        if (app.getStoragePaths().size()>0) {
            saveToItems = new String[app.getStoragePaths().size()];
            for (int i = 0; i < app.getStoragePaths().size(); i++) {
                // Phone memory reports free space on primary external storage; other entries query
                // free space at their own path.
                if (i == 0) {
                    saveToItems[i] = activity.getResources().getString(R.string.phonememory) + " ("
                            + FileSizeUtils.formatSize(StorageUtils.getExternalAvailableBytes()) + " " + activity.getResources().getString(R.string.left) + ")";

                } else {
                    saveToItems[i] = activity.getResources().getString(R.string.sdcard) + " ("
                            + FileSizeUtils.formatSize(StorageUtils.getAvailableBytes(app.getStoragePaths().get(i))) + " " + activity.getResources().getString(R.string.left) + ")";
                }
            }
        }
        // A saved index past the end is reset and saved. For example, 2 with only two paths gives
        // 2+1 > 2, so it becomes 0. The check is skipped while saveToItems is null.
        selectedStorage=prefs.getInt("SDCARD_PATH", 0);
        if(saveToItems!=null&&selectedStorage+1>saveToItems.length) {
            selectedStorage=0;
            editor.putInt("SDCARD_PATH", 0);
            editor.commit();
        }

		rateAppCount = prefs.getInt("rateapp_count",0);
        pageSizePref = findPreference("setting_defaultpagesize");
        processPref = findPreference("setting_defaultprocess");
        passcodePref = findPreference("setting_passcode");
        batchBorderPref = (CheckBoxPreference)findPreference("setting_bacth_borderdete");
        importGalleryPref = (CheckBoxPreference)findPreference("setting_import_gallery");
        saveToPref = findPreference("setting_saveto");
        // Sets the summary only for the entry equal to selectedStorage, so the summary is left
        // unchanged if no entry matches.
        if (saveToItems!=null){
            for (int x = 0; x < saveToItems.length; x++) {
                if (x==selectedStorage){
                    saveToPref.setSummary(saveToItems[x]);
                }
            }
        }
        pdfPathPref = findPreference("setting_pdffilepath");
        pdfPathPref.setSelectable(false);
        // Same two folder layouts the move tasks copy between: the public folder for phone, the
        // app-specific folder on a card.
        if(selectedStorage == 0){
            pdfPathPref.setSummary(Environment.getExternalStorageDirectory()+"/SimpleScanner/");
        }else{
            pdfPathPref.setSummary(app.getStoragePaths().get(selectedStorage) + "/Android/data/com.easyinc.scanner/files/SimpleScanner/");
        }
        clearTempPref = findPreference("setting_cleartemporaryfiles");
		long tempsize=0;

        // Sums the size of every volume's temporary folder, skipping folders that do not exist,
        // into one summary value.
        for(int x=0;x<app.getStoragePaths().size();x++){
        	if(x==0)
        	{
        		File file = new File(Environment.getExternalStorageDirectory()+"/SimpleScanner/temporary/");
        		if (file!=null&&file.exists()){
        			tempsize+=FileSizeUtils.getSizeOfPath(Environment.getExternalStorageDirectory()+"/SimpleScanner/temporary/");
        		}
        		
        	}
        	else{
        		File file = new File(app.getStoragePaths().get(x)+ "/Android/data/com.easyinc.scanner/files/SimpleScanner/temporary/");
        		if (file!=null&&file.exists()){
        			tempsize+=FileSizeUtils.getSizeOfPath(app.getStoragePaths().get(x)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/temporary/");
        		}
        	}
        }
        
        clearTempPref.setSummary(activity.getResources().getString(R.string.temporaryfilesize)+": "
                + FileSizeUtils.formatSize(tempsize));

        faqPref = findPreference("setting_faq");
        feedbackPref = findPreference("setting_feedback");

        versionPref = findPreference("setting_version");
        versionPref.setSelectable(false);
        versionPref.setSummary(getVersionName());

        // onResume calls this on every resume, so entries added by an earlier call are removed
        // before they may be added again; otherwise duplicates would appear.
        if(ratePref!=null){
        	((PreferenceGroup) findPreference("preference_support")).removePreference(ratePref);
        }
        
		// The rate entry appears only when rated fewer than 2 times, page step is not 2, and at
		// least 5 PDFs have been counted.
		if (prefs.getInt("rateapp_count", 0) < 2&&app.getPageStep()!=2&&prefs.getInt("count_pdffile", 0)>=5) {
			addRateAppPreference();
		}

		if(upgradePref!=null){
			((PreferenceGroup) findPreference("title_general")).removePreference(upgradePref);
		}

        // Max pages becomes 3 after a successful purchase in onActivityResult, which stops the
        // upgrade entry being re-added.
        if (app.getMaxPages()!=3){
            addUpgradePreference();
        }

        // Listeners are attached again on each call; this fragment dispatches on preference keys
        // in onPreferenceClick and onPreferenceChange.
        pageSizePref.setOnPreferenceClickListener(this);
        processPref.setOnPreferenceClickListener(this);
        saveToPref.setOnPreferenceClickListener(this);
        clearTempPref.setOnPreferenceClickListener(this);
        passcodePref.setOnPreferenceClickListener(this);
        faqPref.setOnPreferenceClickListener(this);
        feedbackPref.setOnPreferenceClickListener(this);

        batchBorderPref.setOnPreferenceChangeListener(this);
        importGalleryPref.setOnPreferenceChangeListener(this);


    }

    /**
     * Order 0 places the new entry ahead of the XML-defined entries in the "title_general" group;
     * the key routes clicks to upgradeToPro.
     */
    private void addUpgradePreference() {
        upgradePref = new Preference(activity);
        upgradePref.setTitle(activity.getResources().getString(R.string.upgradetopro));
        upgradePref.setKey("setting_upgradepro");
        upgradePref.setOrder(0);
        ((PreferenceGroup) findPreference("title_general"))
                .addPreference(upgradePref);
        upgradePref.setOnPreferenceClickListener(this);
    }

    /**
     * Built like the upgrade entry but in the "preference_support" group; its key routes clicks to
     * the rate branch.
     */
    private void addRateAppPreference() {
        ratePref = new Preference(activity);
        ratePref.setTitle(activity.getResources().getString(R.string.reatetinascan));
        ratePref.setKey("setting_rateappname");
        ratePref.setOrder(0);
        ((PreferenceGroup) findPreference("preference_support"))
                .addPreference(ratePref);
        ratePref.setOnPreferenceClickListener(this);
    }

    /**
     * iapHelper exists only if onResume created it, that is when max pages is 1 or page step is 2
     * and the app is not ready. In other cases a toast is shown instead of the upgrade dialog.
     */
    final void upgradeToPro(){
        if (iapHelper != null) {
            AppUtils.showUpgradeDialog(activity, app.getOcrText(), iapHelper);

        } else {
            Toast.makeText(activity, "price for failure", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the app's own preferences file named by app.getPrefsName(), separate from the
     * "SimpleScannerPro" file used elsewhere here.
     */
    private SharedPreferences getAppPrefs() {
        return activity.getSharedPreferences(app.getPrefsName(), 0);
    }


    /**
     * Looks up versionName for this app's own package through PackageManager with no extra flags.
     */
    public String getVersionName() { 
         // 获取packagemanager的实例
    	PackageManager packageManager = activity.getPackageManager();
         PackageInfo packInfo = null;
         try
         {
			packInfo = packageManager.getPackageInfo(activity.getPackageName(),
					0);
         }
         catch (PackageManager.NameNotFoundException e1)
         {
			e1.printStackTrace();
         }
         String version = packInfo.versionName;
         return version;
    }
    
    /**
     * Request 1 is ID_UPGRADE_PASSCODE and request 2 is the set-passcode screen. In both,
     * resultCode 1 stores "isSetPass" as true and any other value stores false.
     */
    public void handlePasscodeResult(int requestCode, int resultCode) {
        if(requestCode == ID_UPGRADE_PASSCODE){
            if(resultCode == 1){
                editor.putBoolean("isSetPass", true);
                editor.commit();
            }else{
                // Only the request-1 failure path changes the summary here; onResume rewrites it
                // from "isSetPass" later.
                passcodePref.setSummary(activity.getResources().getString(R.string.turnpasscodeoff));
                editor.putBoolean("isSetPass", false);
                editor.commit();

            }
        } else if (requestCode == 2) {
            if(resultCode == 1){
                editor.putBoolean("isSetPass", true);
                editor.commit();
            }else{
                editor.putBoolean("isSetPass", false);
                editor.commit();
            }
        }
    }

    /**
     * The progress dialog is created once and then reused. Title and message are updated only if
     * it is still showing, so a hidden reused dialog reappears with the text it already had.
     */
    public void showProgressDialog(String tile,String msg){
        if(progressDialog == null){
            progressDialog = ProgressDialog.show(activity, tile, msg, true, false);
        }else if(progressDialog.isShowing()){
            progressDialog.setTitle(tile);
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }
    /**
     * Three lines of device model, OS release and app version, used as the feedback mail body.
     */
    public void buildDeviceInfo(){
        deviceInfo = "";
        deviceInfo += "Model : " + Build.MODEL + "\n";
        deviceInfo += "Release : " + Build.VERSION.RELEASE + "\n";
        deviceInfo += "App : " + getVersionName() + "\n";
    }
    /**
     * The tip cannot be closed by touching outside it; the positive button and the back-key
     * listener are the handlers attached here. It is not shown once the activity is finishing.
     */
    protected void showSaveToTips() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.tips))
                .setMessage(activity.getResources().getString(R.string.savetosdcardtips))
                .setPositiveButton(activity.getResources().getString(R.string.igotit), new StorageDialogCancelListener(this))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new SaveToTipsBackKeyListener(this));
        if(!activity.isFinishing()) {
            dialog.show();
        }

    }
    public void dismissProgressDialog(){
        if(progressDialog != null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * On a successful purchase this marks "GOOGLE_IAP" in "SimpleScannerPro", sets max pages to 3
     * and page step to 1, and thanks the user. Other request codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case IAP_UPDRADE_RESULT:
                if (resultCode == Activity.RESULT_OK
                        && requestCode == IAP_UPDRADE_RESULT) {
                    SharedPreferences prefs = activity.getSharedPreferences(
                            "SimpleScannerPro", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("GOOGLE_IAP", true);
                    app.setGoogleIap(true);
                    app.setMaxPages(3);
                    app.setPageStep(1);

                    editor.commit();
                    showMessage("Thank you for upgrading to pro! ");
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before addPreferencesFromResource so the XML preferences read and write the same
        // "SimpleScannerPro" file as prefs.
        getPreferenceManager().setSharedPreferencesName("SimpleScannerPro");
        addPreferencesFromResource(R.xml.preference_setting);

        activity = getActivity();
        app = MyApplication.from(activity);
        // pageSizeIcons and pageSizeNames are parallel arrays of six, and the stored "pagesize"
        // value indexes both.
        pageSizeIcons = new int[]{R.drawable.size_letter, R.drawable.size_a4, R.drawable.size_legal, R.drawable.size_a3,
                R.drawable.size_a5, R.drawable.size_business};
        pageSizeNames = new String[]{"Letter", "A4", "Legal", "A3", "A5", "Business Card"};
        prefs = activity.getSharedPreferences("SimpleScannerPro", 0);
        editor = prefs.edit();
        // Seven process names indexed by "processid". Color and B/W each appear twice, with the
        // digits 1 and 2 appended to tell them apart.
        processNames=new String[]{activity.getString(R.string.color)+1,activity.getString(R.string.photo),activity.getString(R.string.bw)+1,
                activity.getString(R.string.grayscale),activity.getString(R.string.lastfilter),activity.getString(R.string.color)+2,activity.getString(R.string.bw)+2};

    }

    /**
     * Drops the tables and row lists. Any later click or onResume needing them would find them
     * null, so this relies on the fragment not being reused after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pageSizeIcons=null;
        pageSizeNames=null;
        processNames=null;
        if (pageSizeItems!=null){
            pageSizeItems.clear();
        }
        pageSizeItems=null;
        if (processItems!=null){
            processItems.clear();
        }
        processItems=null;
        if (currentItem!=null){
            currentItem.clear();
        }
        currentItem=null;
    }

    /**
     * Closes the list dialog so it does not outlive the paused screen; the next click builds a new
     * one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialog!=null && dialog.isShowing())
            dialog.dismiss();
        dialog=null;


    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(preference.getKey().equals("setting_bacth_borderdete")){
            if(prefs.getBoolean("setting_bacth_borderdete", true)){
                editor.putBoolean("setting_bacth_borderdete", false);
                editor.commit();
            }else{
                editor.putBoolean("setting_bacth_borderdete",true);
                editor.commit();
            }
        }else if(preference.getKey().equals("setting_import_gallery")){
            if(prefs.getBoolean("setting_import_gallery", false)){
                editor.putBoolean("setting_import_gallery", false);
                editor.commit();
            }else{
                editor.putBoolean("setting_import_gallery",true);
                editor.commit();
            }
        }
        return true;
    }

    @SuppressLint({ "DefaultLocale", "InflateParams" })
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals("setting_upgradepro")) {
            upgradeToPro();

        } else if (preference.getKey().equals("setting_rateappname")) {
            // Bumps the stored rate count from the value loaded in initPreferences before opening
            // the store listing.
            editor.putInt("rateapp_count", rateAppCount + 1);
            editor.commit();
            AppUtils.openAppStoreListing(activity);

        }else if (preference.getKey().equals("setting_defaultpagesize")){
            View view=activity.getLayoutInflater().inflate(R.layout.pagesize_dialog, null);
            // Any open list dialog is closed and replaced, so only one page-size or process dialog
            // exists at a time.
            if (dialog!=null&&dialog.isShowing()) dialog.dismiss();
            dialog=null;
            dialog=new AlertDialog.Builder(activity)
                    .setTitle(getResources().getString(R.string.defaultpagesize))
                    .setView(view)
                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                    .create();
            dialog.show();
            // Rows are rebuilt on each open; the saved "pagesize" (default 1, A4) decides which
            // row starts selected.
            pageSizeItems=new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < 6; i++) {
                currentItem = new HashMap<String, Object>();
                currentItem.put("image", pageSizeIcons[i]);
                currentItem.put("size", pageSizeNames[i]);
                if(i==prefs.getInt("pagesize", 1)){
                    currentItem.put("selected", true);
                }else{
                    currentItem.put("selected", false);
                }
                pageSizeItems.add(currentItem);
            }
            ListView pageSizeList = view.findViewById(R.id.pagesize_list);
            PageSizeAdapter pageSizeAdapter=new PageSizeAdapter(activity,pageSizeItems);

            pageSizeList.setAdapter(pageSizeAdapter);
            pageSizeList.setOnItemClickListener(new PageSizeClickListener(this, pageSizeAdapter));

        }else if (preference.getKey().equals("setting_defaultprocess")){
            View view= activity.getLayoutInflater().inflate(R.layout.process_dialog, null,false);
            if (dialog!=null&&dialog.isShowing()) dialog.dismiss();
            dialog=null;
            dialog=new AlertDialog.Builder(activity)
                    .setTitle(getResources().getString(R.string.defaultprocess))
                    .setView(view)
                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                    .create();
            dialog.show();
            if (processItems != null) {
                processItems.clear();
            }
            processItems = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < 7; i++) {
                currentItem = new HashMap<String, Object>();
                currentItem.put("name", processNames[i]);
                // The saved "processid" (default 2, the first B/W entry) decides which of the
                // seven rows starts selected.
                if(i==prefs.getInt("processid", 2)){
                    currentItem.put("selected", true);
                }else{
                    currentItem.put("selected", false);
                }
                processItems.add(currentItem);
            }

            ListView processList = view.findViewById(R.id.process_list);
            ProcessAdapter  processAdapter = new ProcessAdapter(activity,processItems);

            processList.setAdapter(processAdapter);
            processList.setOnItemClickListener(new ProcessClickListener(this, processAdapter));
        }else if (preference.getKey().equals("setting_passcode")) {
            // With a passcode set, the change screen opens with no result expected. Otherwise the
            // set screen opens with request code 2, which handlePasscodeResult reads.
            if(prefs.getBoolean("isSetPass", false)){
                Intent intent = new Intent(activity, Activity_ChangePass.class);
                activity.startActivity(intent);
            }else{
                Intent intent = new Intent(activity, Activity_SetPass.class);
                activity.startActivityForResult(intent, 2);
            }
        }else if (preference.getKey().equals("setting_saveto")) {
            // The list is checked at selectedStorage; the chosen index goes to
            // SaveToClickListener, which decides between upgrade and move.
            AlertDialog.Builder saveToDialog=new AlertDialog.Builder(activity);
            saveToDialog.setTitle("Save to")
                    .setSingleChoiceItems(saveToItems, selectedStorage, new SaveToClickListener(this))
                    .create();
            if(!activity.isFinishing()) {
                saveToDialog.show();
            }

        }else if(preference.getKey().equals("setting_cleartemporaryfiles")){
        	com.flurry.android.FlurryAgent.logEvent("6_cleartemporaryfiles");
            // The progress dialog is shown before TempClearTask starts on its own thread.
            showProgressDialog("", activity.getResources().getString(R.string.thetemporaryfileisbeingcleard)+"......");
            new Thread(new TempClearTask(this)).start();
        }
        else if(preference.getKey().equals("setting_faq")){
            Intent intent = new Intent(activity,Activity_FaqTitle.class);
            activity.startActivity(intent);
        } else if(preference.getKey().equals("setting_feedback")){
            buildDeviceInfo();
            // First finds every app that handles ACTION_SEND for "plain/text". Then it builds a
            // text/plain intent only for those whose package or class name looks like a mail
            // client, each pinned to that package with the address, subject and device info.
            Intent openFeedback = new Intent(Intent.ACTION_SEND);
            openFeedback.setType("plain/text");
            String[] emails = {"support@mailbox.example"};
            if (getAppPrefs().getBoolean("Amazon", false)) {
            }
            List<Intent> mailto = new ArrayList<Intent>();
            final List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(openFeedback, 0);
            if (!matches.isEmpty()) {
                for (ResolveInfo i : matches) {
                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.setType("text/plain");
                    it.putExtra(Intent.EXTRA_SUBJECT, "Simple Scanner");
                    if (i.activityInfo.packageName.toLowerCase().contains("mail")
                            || i.activityInfo.name.toLowerCase().contains("mail")
                            || i.activityInfo.packageName.toLowerCase().contains("inbox")
                            || i.activityInfo.packageName.toLowerCase().contains("com.fsck.k9")
                            || i.activityInfo.name.toLowerCase().contains("blue")
                            || i.activityInfo.packageName.toLowerCase().contains("outlook")) {
                        it.putExtra(Intent.EXTRA_EMAIL, emails);
                        it.putExtra(
                                Intent.EXTRA_SUBJECT,
                                "Simple Scanner Feedback");
                        it.putExtra(Intent.EXTRA_TEXT, deviceInfo);
                        it.setPackage(i.activityInfo.packageName);
                        mailto.add(it);
                    }
                }
                // The first mail intent becomes the chooser target and the rest are added as
                // initial intents. If none qualify, a toast is shown; if no app matched at all,
                // nothing happens.
                if (mailto.size() > 0) {
                    Intent openInChooser = Intent.createChooser(mailto.remove(0),
                            getString(R.string.sendfeedback));
                    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            mailto.toArray(new Parcelable[]{}));
                    activity.startActivityForResult(openInChooser,FEEDBACK_RESULT);
                } else {
                    Toast.makeText(activity, "Can't find mail application", Toast.LENGTH_SHORT).show();
                }
            }


        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Billing setup starts only for free or step-2 users whose app is not ready; otherwise
        // iapHelper keeps any earlier value.
        if ((app.getMaxPages() == 1 || app.getPageStep() == 2)
                && !app.isReady()) {
            iapHelper = new BillingManager(activity, null,null);
            iapHelper.startSetup();
        }
        // The path list is shared through app and rebuilt in place on every resume, so the move
        // tasks see the same list.
        app.getStoragePaths().clear();
        app.getStoragePaths().addAll(StorageUtils.getStoragePaths(activity));
        File[] externalFilesDirs= ContextCompat.getExternalFilesDirs(activity,null);
        Log.i("TAG","size===="+externalFilesDirs.length);
        // Paths beyond the number of external files directories are dropped from the end. For
        // example, 3 paths and 2 directories removes index 2, leaving indexes 0 and 1.
        if(externalFilesDirs.length!=app.getStoragePaths().size()) {
            for(int x=app.getStoragePaths().size()-1;x>=0;x--) {
                if ((x + 1) > externalFilesDirs.length) {
                    app.getStoragePaths().remove(x);
                }
            }
        }
        initPreferences();

        if (prefs.getBoolean("isSetPass", false)){
            passcodePref.setSummary(activity.getResources().getString(R.string.on));
        }else {
            passcodePref.setSummary(activity.getResources().getString(R.string.off));
        }
        // Summaries are rebuilt from the stored indexes, with defaults 1 for page size and 2 for
        // process.
        pageSizePref.setSummary(""+pageSizeNames[prefs.getInt("pagesize",1)]);
        processPref.setSummary(""+processNames[prefs.getInt("processid", 2)]);
    }

}
