package com.renvora.android.news.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.renvora.android.R;
import com.renvora.android.news.NewsItem;

import hosts.Hosts;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetAllNewsItemsThreadTest {

	/** The news call returns the items at newsurl; an answer that is no news list gives an empty list. */
	@Test
	public void newsCallReturnsTheItems() throws Exception {
		Hosts.startAll();
		String url = RuntimeEnvironment.getApplication().getString(R.string.newsurl);
		List<NewsItem> news = new GetAllNewsItemsThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url).get();
		assertEquals(2, news.size());
		assertEquals("Rocki firmware 2.0", news.get(0).getTitle());
		assertEquals("2015-02-10", news.get(1).getDate());
		assertEquals("http://news.example/news/radio.png", news.get(1).getUrl());

		assertTrue(new GetAllNewsItemsThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://news.example/gone.json").get().isEmpty());
	}
}
