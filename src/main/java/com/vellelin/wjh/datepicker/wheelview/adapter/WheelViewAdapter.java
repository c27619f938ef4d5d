package com.vellelin.wjh.datepicker.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 *
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     *
     * @return
     *                the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index
     *                the item position in range [0..count)
     * @param convertView
     *                the old view to reuse if possible
     * @param parent
     *                the parent that this view will eventually be attached to
     * @return
     *                the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets an empty item.
     *
     * @param convertView
     *                the old view to reuse if possible
     * @param parent
     *                the parent that this view will eventually be attached to
     * @return
     *                the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Registers an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer
     *                the observer
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer
     *                the observer
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
