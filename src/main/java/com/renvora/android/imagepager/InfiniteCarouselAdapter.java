package com.renvora.android.imagepager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a finite PagerAdapter so the pager scrolls without end: it reports a huge count and hands
 * each position to the wrapped adapter as position modulo its real count. The ViewGroup forms
 * are delegated, which reach the old View forms that RockiCarouselAdapter overrides.
 */
public class InfiniteCarouselAdapter extends PagerAdapter {

	private PagerAdapter adapter;

	public InfiniteCarouselAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	public int getRealCount() {
		return adapter.getCount();
	}

	/**
	 * The wrapped adapter's position for a carousel position, e.g. 11 with 9 items gives 2.
	 */
	public int getRealPosition(int position) {
		int count = getRealCount();
		return ((position % count) + count) % count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return adapter.instantiateItem(container, getRealPosition(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, getRealPosition(position), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		adapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		adapter.finishUpdate(container);
	}

	@Override
	public Parcelable saveState() {
		return adapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		adapter.restoreState(state, loader);
	}

}
