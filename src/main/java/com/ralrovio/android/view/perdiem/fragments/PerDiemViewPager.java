/*
 * A ViewPager whose touch paging can be switched off. While pagingEnabled is false, both touch
 * hooks return false, so the pager neither intercepts nor consumes touches and its children still
 * get them. Paging is on by default, and setPagingEnabled turns it on or off.
 */
package com.ralrovio.android.view.perdiem.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PerDiemViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public PerDiemViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		return (pagingEnabled) && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pagingEnabled) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

}
