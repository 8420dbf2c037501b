/*
 * RecyclerView adapter that binds each ItemApplication's icon, name, package and checkbox.
 * Checkboxes are enabled only while isCheckBox is true, set from the stored setting in the
 * two-argument constructor or later through setIsCheckBox. A click writes the new status into the
 * item list the activity also holds, then adjusts ViewAppsActivity.selected and rewrites
 * ViewAppsActivity.tv.
 */
package com.obtetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetra.R;
import com.obtetra.activity.ViewAppsActivity;
import com.obtetra.manager.SettingManager;
import com.obtetra.object.ItemApplication;

import java.util.ArrayList;

public  class AppsAdapter  extends RecyclerView.Adapter<AppsAdapter.AppsViewHolder>{

        private Context context;
        private ArrayList<ItemApplication> itemApplicationArrayList = new ArrayList<>();
        private SettingManager settingManager;
        private boolean isCheckBox = false;

        /**
         * Leaves the list empty and settingManager null, so it shows no rows; it serves until the
         * loaded adapter replaces it.
         */
        public AppsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list object rather than a copy, so status changes made here are what
         * the activity saves on pause.
         */
        public AppsAdapter(Context context, ArrayList<ItemApplication> applicationInfos) {
            this.settingManager = new SettingManager(context);
            this.context = context;
            this.itemApplicationArrayList = applicationInfos;
            this.isCheckBox = settingManager.getNotificationApp();
        }

        /**
         * Affects only rows bound afterwards, so callers follow it with notifyDataSetChanged.
         */
        public void setIsCheckBox(boolean isCheckBox){
            this.isCheckBox = isCheckBox;
        }

        @Override
        public void onBindViewHolder(AppsViewHolder appsViewHolder,  final int position) {
            //disable checkbox
            settingManager = new SettingManager(context);
            if(isCheckBox) {
                Log.d("TEST","notifi: "+settingManager.getNotificationApp());
                appsViewHolder.checkapp.setEnabled(true);
            }else{
                appsViewHolder.checkapp.setEnabled(false);
                Log.d("TEST","notifi: "+settingManager.getNotificationApp());
            }
            ItemApplication itemApplication = itemApplicationArrayList.get(position);
            appsViewHolder.imv_icon_app.setImageDrawable(itemApplication.getIconApp());
            appsViewHolder.tv_name_app.setText(itemApplication.getNameApp());
            appsViewHolder.tv_package_app.setText(itemApplication.getPackageApp());
            // Rows are recycled, so the tag is reset on every bind to point the listener at the
            // item now shown.
            appsViewHolder.checkapp.setTag(position);
            // setChecked does not fire the click listener, so restoring state on a recycled row
            // leaves the count alone.
            appsViewHolder.checkapp.setChecked(itemApplicationArrayList.get(position).getStatusApps());

            appsViewHolder.checkapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    int index = (Integer) cb.getTag();
                    itemApplicationArrayList.get(index).setStatusApps(cb.isChecked());
                    // The box has already toggled when onClick runs, so isChecked is the new
                    // state; with selected at 3, checking a box makes it 4 and the label shows 4
                    // in place of XXX.
                    if (cb.isChecked() )
                    {
                        ViewAppsActivity.selected++;
                    }
                    else ViewAppsActivity.selected--;
                    ViewAppsActivity.tv.setText(context.getResources().getText(R.string.selected).toString().replace("XXX", ViewAppsActivity.selected + ""));

                }
            });

        }
        @Override
        public AppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.card_layout, viewGroup, false);
            return new AppsViewHolder(itemView);
        }


        @Override
        public int getItemCount() {
            return itemApplicationArrayList.size();
        }

        /**
         * Looks up the row's views once per inflated row so binding does not repeat findViewById.
         */
        static class AppsViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imv_icon_app;
            protected TextView tv_name_app;
            protected TextView tv_package_app;
            protected CheckBox checkapp;
            private Context context;

            public AppsViewHolder(View v) {
                super(v);
                imv_icon_app    = (ImageView)  v.findViewById(R.id.imv_icon);
                tv_name_app     = (TextView)  v.findViewById(R.id.tv_name);
                tv_package_app  = (TextView)  v.findViewById(R.id.tv_package);
                checkapp = (CheckBox) v.findViewById(R.id.checkbox_item_app);
            }
        }

}
