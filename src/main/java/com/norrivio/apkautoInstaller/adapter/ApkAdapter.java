package com.norrivio.apkautoInstaller.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivio.apkautoInstaller.R;
import com.norrivio.apkautoInstaller.application.ApkinstallerApplication;
import com.norrivio.apkautoInstaller.application.InstallMode;
import com.norrivio.apkautoInstaller.listener.SelectionListener;
import com.norrivio.apkautoInstaller.model.AppItem;
import com.norrivio.apkautoInstaller.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for AppItem rows with a selectable checkbox and a tinted background. Selection
 * state lives on each AppItem, not in the adapter, so recycled rows always redraw from the list.
 */
public class ApkAdapter extends BaseAdapter {

    public ArrayList<AppItem> items;
    public ArrayList<AppItem> apkList;
    private Context context;
    private LayoutInflater inflater = null;
    private HashMap<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();
    private SelectionListener listener;
    int selectedCount=0;
    int mode = InstallMode.INSTALL;
    private AppUtils appUtils;

    public static class ViewHolder {
        public TextView nameView;
        public TextView installedText;

        public CheckBox checkBox;
        public ImageView iconView;
        public RelativeLayout parentLayout;

    }

    @Override
    public Object getItem(int position) {
        return getApk(position);
    }

    public ApkAdapter(ArrayList<AppItem> apkList, Context context, SelectionListener listener, int mode) {
        this.context = context;
        this.apkList = apkList;

        // items and apkList refer to the same list, so edits through either are seen by both.
        items=apkList;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.mode = mode;
        appUtils = new AppUtils(context);

    }

    @Override
    public int getCount() {
        return apkList.size();
    }

    public AppItem getApk(int position) {
        return apkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_apk, null);
            vh.nameView = convertView.findViewById(R.id.apkName);
            vh.installedText = convertView.findViewById(R.id.txt_installed);
            vh.checkBox = convertView.findViewById(R.id.apkSelect);
            vh.iconView = convertView.findViewById(R.id.img);
            vh.parentLayout = convertView.findViewById(R.id.parent);

            // The typeface is applied once per inflated row, since recycled views keep it.
            appUtils.applyTypeface(vh.parentLayout, ApkinstallerApplication.getTypeface());

            convertView.setTag(vh);
        } else {
            vh = ( ViewHolder ) convertView.getTag();
        }
            // The fields below are set on every bind because convertView may carry another item's
            // values.
            vh.nameView.setText(apkList.get(position).getName());

            vh.checkBox.setChecked(apkList.get(position).isSelected());
        // A null icon leaves the drawable from whatever item this view last showed.
        if(apkList.get(position).getIcon()!=null) {
            vh.iconView.setImageDrawable(apkList.get(position).getIcon());
        }
        // Unselected rows are white and selected rows light grey, so selection shows even when the
        // checkbox is off screen.
        if(!apkList.get(position).isSelected()){
            vh.parentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        }
        else {
            vh.parentLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        }

        if (mode == InstallMode.INSTALLED_APPS){
            vh.iconView.setImageDrawable(apkList.get(position).getIcon());

        }

        if (mode == InstallMode.APK_FILES){
            PackageManager pm = context.getPackageManager();

            // Reading the archive each time a row binds repeats package parsing on every scroll.
            // getPackageArchiveInfo returns null for a file it cannot parse, which this line does
            // not guard.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(
                    apkList.get(position).getPath(), 0);

            // the archive's paths must be set before its icon can be loaded
            packageInfo.applicationInfo.sourceDir = apkList.get(position).getPath();
            packageInfo.applicationInfo.publicSourceDir = apkList.get(position).getPath();

            Drawable icon = packageInfo.applicationInfo.loadIcon(pm);

            vh.iconView.setImageDrawable(icon);

            // The installed label is shown or hidden on every bind so a recycled row never keeps
            // another item's state.
            if (apkList.get(position).isInstalled()){
                vh.installedText.setVisibility(View.VISIBLE);
            }
            else {
                vh.installedText.setVisibility(View.GONE);
            }

        }


            // The listener is attached on every bind, so a recycled row always toggles the item at
            // its current position rather than the one it was first inflated for.
            vh.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (apkList.get(position).isSelected()) {
                        apkList.get(position).setSelected(false);

                    } else {
                        apkList.get(position).setSelected(true);
                    }

                    // Redraw first so the checkbox and background reflect the toggle, then count
                    // every selected item and report the total, not the change. With items 0 and 2
                    // selected and item 1 just toggled on, onSelectionChanged receives 3.
                    notifyDataSetChanged();
                    int i = 0;
                    for (int j = 0; j < apkList.size(); j++) {
                        if(apkList.get(j).isSelected()){
                         i++;
                        }
                    }

                    listener.onSelectionChanged(i);
                }
            });



        return convertView;
    }
}
