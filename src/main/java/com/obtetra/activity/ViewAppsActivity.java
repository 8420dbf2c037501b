/*
 * Lists installed apps that have a launch intent, each with a checkbox whose status comes from
 * SettingManager. onCreate attaches an empty adapter and starts LoadApplications, which builds the
 * item list off the main thread through checkForLaunchIntent and then swaps in a filled
 * AppsAdapter. The checked count lives in the static selected and is shown in the static toolbar
 * label tv; both this class and AppsAdapter's click listener update them. The menu switch stores
 * the notification setting and enables or disables every row's checkbox, and onPause writes each
 * item's status back to SettingManager.
 */
package com.obtetra.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obtetra.R;
import com.obtetra.adapter.AppsAdapter;
import com.obtetra.manager.SettingManager;
import com.obtetra.object.ItemApplication;
import com.obtetra.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public  class ViewAppsActivity extends ActionBarActivity  {

    private RecyclerView recyclerView;
    private PackageManager packageManager = null;
    /**
     * Count of checked apps; it is static so AppsAdapter can change it directly when a checkbox is
     * clicked.
     */
    public static int selected = 0;

    /**
     * Starts as an empty adapter and is replaced by the filled one built in LoadApplications.
     */
    private AppsAdapter appsAdapter = null;
    /**
     * Items from the last load and the same list object the filled adapter holds, so checkbox
     * clicks change these items; it stays empty until the load finishes, so a pause before then
     * saves nothing.
     */
    ArrayList<ItemApplication> itemApplicationArrayList = new ArrayList<>();


    private SettingManager settingManager;


    /**
     * Created in onCreate but only added to the toolbar in onCreateOptionsMenu; static so the
     * adapter can set its text.
     */
    public static TextView tv;
    private Toolbar mToolbar;
    private SwitchCompat swActionbar;
    private Handler handler;
    private LoadApplications loadApplications;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_screen_notification_app);
        initToolBar();
        recyclerView = (RecyclerView)findViewById(R.id.list_app);
        appsAdapter = new AppsAdapter(this);
        // An empty adapter is attached at once so the list has one while the load is still
        // running.
        recyclerView.setAdapter(appsAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        packageManager = getPackageManager();
        tv = new TextView(this);
        settingManager = new SettingManager(this);
        // Created on the main thread, so runnables posted to it from the background load run on
        // the main thread.
        handler = new Handler();
        loadApplications = new LoadApplications();
        loadApplications.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns apps named in Constant.listTopApp first, then all others; within each group checked
     * apps are inserted at index 0 and unchecked ones appended. Example with no top apps: A
     * checked gives [A], B unchecked gives [A, B], C checked gives [C, A, B].
     */
    private ArrayList<ItemApplication> checkForLaunchIntent(List<PackageInfo> list) {
        ArrayList<ItemApplication> applist = new ArrayList<ItemApplication>();
        ArrayList<ItemApplication> itemApplicationListTop = new ArrayList<>();
        // the counter is static, so recount from scratch on every load
        selected = 0;
        for(PackageInfo info : list) {
            try {
                // Packages without a launch intent are skipped.
                if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                    ItemApplication item = new ItemApplication();
                    item.setNameApp(info.applicationInfo.loadLabel(packageManager).toString());
                    item.setPackageApp(info.packageName);
                    item.setIconApp(info.applicationInfo.loadIcon(packageManager));
                    item.setStatusApps(settingManager.getPackageStatus(info.packageName));
                    if (settingManager.getPackageStatus(info.packageName)) {
                        selected++;
                    }
                    if (findAppTop(item.getPackageApp())) {
                        if (item.getStatusApps())
                            itemApplicationListTop.add(0, item);
                        else itemApplicationListTop.add(item);
                    }else{
                        if (item.getStatusApps())
                            applist.add(0, item);
                        else applist.add(item);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // This method runs on the background thread, so the label update is posted to the
        // main-thread handler rather than done here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                tv.setText(getResources().getText(R.string.selected).toString().replace("XXX", selected + ""));

            }
        });
        // Top-app group first, then the rest, each keeping the order built above.
        itemApplicationListTop.addAll(applist);
        return itemApplicationListTop;
    }
    /**
     * Exact string match against each entry, stopping at the first hit.
     */
    private boolean findAppTop(String packageName) {
        for (String str : Constant.listTopApp) {
            if(str.equals(packageName))
                return true;
        }

        return false;
    }

/**
 * onPreExecute shows the progress dialog on the main thread, doInBackground builds the list and a
 * new adapter, and onPostExecute attaches that adapter and closes the dialog.
 */
private class LoadApplications extends AsyncTask<Void, Void, Void> {
    private ProgressDialog progress = null;

    @Override
    protected Void doInBackground(Void... params) {
        itemApplicationArrayList = checkForLaunchIntent(packageManager.getInstalledPackages(0));
        // The new adapter reads the stored notification setting in its constructor to decide
        // whether checkboxes start enabled.
        appsAdapter = new AppsAdapter(getBaseContext(),itemApplicationArrayList);
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void result) {
        // Any exception while attaching or dismissing is printed instead of thrown.
        try {
            recyclerView.setAdapter(appsAdapter);
            progress.dismiss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is up before the background work starts.
        progress = ProgressDialog.show(ViewAppsActivity.this, null, getBaseContext().getResources().getString(R.string.loading_application));
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }
}
    /**
     * Styles the shared label and adds it to the toolbar, then wires the notification switch.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Shows the count so far, so a menu built after the load has posted its count keeps it.
        tv.setText(getResources().getText(R.string.selected).toString().replace("XXX", selected + ""));
        tv.setTextColor(Color.WHITE);
        tv.setPadding(5, 0, 5, 0);
        tv.setTypeface(null, Typeface.NORMAL);
        tv.setTextSize(14);
        // addView throws for a view that already has a parent, so a rebuilt menu must not add the
        // label a second time.
        if (tv.getParent() == null)
            mToolbar.addView(tv);
        settingManager = new SettingManager(this);
        swActionbar = (SwitchCompat) menu.findItem(R.id.switchId).getActionView().findViewById(R.id.switchForActionBar);
        // The switch starts from the stored setting.
        swActionbar.setChecked(settingManager.getNotificationApp());

        // Saves the setting, then rebinds every row so the adapter enables or disables all
        // checkboxes together.
        swActionbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingManager.setNotificationApp(isChecked);
                appsAdapter.setIsCheckBox(isChecked);
                appsAdapter.notifyDataSetChanged();
            }
        });

        return true;
    }
    /**
     * Only the home button is handled: it goes back and returns true; any other item returns false
     * and is left to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isLeave = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                isLeave = true;
        }
        return isLeave;
    }
    private void initToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Changes status in memory only; it reaches SettingManager when onPause runs.
     */
    private void setStatusList(boolean value){
        for (int i = 0; i<itemApplicationArrayList.size();i++)
            itemApplicationArrayList.get(i).setStatusApps(value);
    }

    /**
     * Checkbox changes live only in memory until this loop stores each package's status.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("NEXTS", "view app activity onPause");
        for (ItemApplication itemApplication:itemApplicationArrayList) {
            settingManager.setPackageStatus(itemApplication.getPackageApp(),itemApplication.getStatusApps());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog must not outlive this activity while the load is still running.
        loadApplications.progress.dismiss();
    }


}
