package com.norrivio.apkautoInstaller.listener;

/**
 * Callback for reporting how many items are selected.
 */
public interface SelectionListener {
    void onSelectionChanged(int selectedCount);
}
