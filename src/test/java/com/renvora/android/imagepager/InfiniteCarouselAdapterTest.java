package com.renvora.android.imagepager;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfiniteCarouselAdapterTest {

	/** Nine colours in the old View-form API, as RockiCarouselAdapter is written. */
	private static class ColourPages extends PagerAdapter {
		final List<Integer> made = new ArrayList<Integer>();
		final List<Integer> destroyed = new ArrayList<Integer>();

		@Override
		public int getCount() {
			return 9;
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			made.add(position);
			return position;
		}

		@Override
		public void destroyItem(View pager, int position, Object object) {
			destroyed.add(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return false;
		}
	}

	/** Pages past the last colour start over at the first, in both directions of the carousel. */
	@Test
	public void positionsWrapAroundTheColours() {
		ColourPages colours = new ColourPages();
		InfiniteCarouselAdapter carousel = new InfiniteCarouselAdapter(colours);
		ViewGroup pager = new FrameLayout(RuntimeEnvironment.getApplication());

		assertEquals(Integer.MAX_VALUE, carousel.getCount());
		assertEquals(2, carousel.instantiateItem(pager, 11));
		assertEquals(0, carousel.instantiateItem(pager, 9));
		assertEquals(8, carousel.instantiateItem(pager, 8));
		carousel.destroyItem(pager, 20, 2);
		assertEquals(2, colours.destroyed.get(0).intValue());
		assertEquals(8, carousel.getRealPosition(-1));
	}

	/** A page's picture is the one at its position, whichever page was built last. */
	@Test
	public void pagesGiveThePictureAtTheirPosition() {
		String[] pictures = { "http://a/1.png", "http://a/2.png" };
		assertEquals("http://a/2.png", new ImageCarouselAdapter(RuntimeEnvironment.getApplication(), pictures, new String[2], pictures).getURL(1));
		assertEquals(null, new ImageCarouselAdapter(RuntimeEnvironment.getApplication(), new int[2], new String[2]).getURL(1));
		assertEquals(7, new RockiCarouselAdapter(null, new int[] { 5, 7 }, null).getImageResource(1));
	}
}
