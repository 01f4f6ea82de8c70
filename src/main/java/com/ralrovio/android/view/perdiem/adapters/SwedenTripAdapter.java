/*
 * Feeds a ViewPager from a list of views kept by the caller instead of building pages itself.
 * instantiateItem attaches the stored view for a position and destroyItem detaches it.
 * getItemPosition returns POSITION_NONE for a view no longer in the list, so the pager discards
 * it.
 */
package com.ralrovio.android.view.perdiem.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class SwedenTripAdapter extends PagerAdapter {
    /**
     * getViews hands out this same list, so changes made through it reach the pager only when it
     * next reads the adapter.
     */
    private ArrayList<View> views = new ArrayList<>();

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity comparison is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    public View getView(int position) {
        return views.get(position);
    }

    public ArrayList<View> getViews() {
        return views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    public int addView(View v) {
        return addView(v, views.size());
    }

    public int addView(View v, int position) {
        // Inserting shifts every later view's position up by one.
        views.add(position, v);
        return position;
    }

    public int removeView(ViewPager pager, View v) {
        // The index is looked up by identity-based equality in the list.
        return removeView(pager, views.indexOf(v));
    }

    public int removeView(ViewPager pager, int position) {
        // Detach the adapter so the pager drops its views before the list
        // changes, then attach it again.
        pager.setAdapter(null);
        views.remove(position);
        // Setting the adapter again makes the pager rebuild its pages from the shortened list.
        pager.setAdapter(this);

        return position;
    }
}
