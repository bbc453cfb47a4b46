/*
 * Holds one app entry for list display: path, name, package, icon, list position, and installed
 * and selected flags. It also provides a comparator for sorting entries by name.
 */
package com.norrivio.apkautoInstaller.model;

import java.util.Comparator;

public class AppItem {

    private String path;
    public String name;
    private int position;
    private boolean installed;
    private String packageName;
    private android.graphics.drawable.Drawable icon;
    private boolean selected;


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public android.graphics.drawable.Drawable getIcon() {
        return icon;
    }

    public void setIcon(android.graphics.drawable.Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Shared static comparator; compare delegates to compareByName.
     */
    public static Comparator<AppItem> nameComparator = new Comparator<AppItem>() {

        @Override
        public int compare(AppItem lhs, AppItem rhs) {
            return compareByName(lhs, rhs);
        }

        public int compareByName(AppItem lhs, AppItem rhs) {
            // Uses String.compareTo, which is case-sensitive, so "Zoo" sorts before "apple". A
            // null name throws NullPointerException.
            return lhs.getName().compareTo(rhs.getName());
        }
    };

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
