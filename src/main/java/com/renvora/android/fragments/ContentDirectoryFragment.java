/*
 * Browses a media server's content directory. refresh with a device stores it and starts a listing
 * task. When the listing returns, its containers and items are stored, and the list is rebuilt
 * only if the fragment is visible. onViewCreated looks up the list view and re-applies any stored
 * results, so a listing that finished before the view existed is still shown. refresh must run
 * before the view is created, because loadViews reads the stored device's name for the title. A
 * tapped container starts a new listing with its id. A tapped item becomes a track and opens the
 * now-playing screen.
 */
package com.renvora.android.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.ContentDirectoryAdapter;
import com.renvora.android.objects.MediaServerDevice;
import com.renvora.android.objects.Track;
import com.renvora.android.upnp.ContainerItemWrapper;
import com.renvora.android.upnp.ContentDirectoryItemToTrackConvertor;
import com.renvora.android.upnp.threads.MediaServerListDirectoryThread;

import java.util.List;

import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public class ContentDirectoryFragment extends RockiFragment {

	private ListView listView;
	private MediaServerDevice mediaServerDevice;
	/**
	 * Hold the latest listing so it can be shown after the view is created.
	 */
	private List<Container> curContainers;
	private List<Item> curItems;
	private String curPath = "/";
	private ContentDirectoryAdapter contentDirectoryAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate layout
		View v = inflater
				.inflate(R.layout.contentdirectoryfragment, container, false);

		// Change color
		((RockiFragmentActivity) getActivity()).setActivityColor("image",
				R.drawable.topbar);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadViews();
		refreshInterface();
	}

	public void refreshInterface() {
		// The adapter is built when either list is present, so one of the two can reach it as
		// null.
		if (curContainers != null || curItems != null) {
			contentDirectoryAdapter = new ContentDirectoryAdapter(
					getActivity(), curContainers, curItems);
			listView.setAdapter(contentDirectoryAdapter);
		}
	}

	/**
	 * Refresh function
	 * 
	 * @param m
	 * @param path
	 */
	public void refresh(MediaServerDevice m, String path) {
		mediaServerDevice = m;

		// Load and refresh the browse results
		CustomMediaServerListThread cmslt = new CustomMediaServerListThread(m);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The listing starts with an empty id, and the path argument is not passed on.
			cmslt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			cmslt.execute("");
		}
	}

	private void refresh(List<Container> containers, List<Item> items) {
		curContainers = containers;
		curItems = items;
		// When not visible, the results are only stored, and onViewCreated shows them later.
		if (isVisible()) {
			refreshInterface();
		}
	}

	private void loadViews() {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		// Needs mediaServerDevice set by refresh first.
		parentActivity.setActivityTitle(mediaServerDevice.getName());
		listView = (ListView) parentActivity
				.findViewById(R.id.contentDirListView);
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (contentDirectoryAdapter != null) {
						// The adapter lists containers first, then items. A tapped container is
						// browsed with its own id through the same listing task.
						if (contentDirectoryAdapter.isContainer(position)) {
							Container c = contentDirectoryAdapter
									.getContainer(position);
							CustomMediaServerListThread cmslt = new CustomMediaServerListThread(
									mediaServerDevice);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								cmslt.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										c.getId());
							} else {
								cmslt.execute(c.getId());
							}
						} else {
							// Item index is the position minus the container count. For example,
							// with 3 containers, position 5 gives item index 2.
							int containerSize = contentDirectoryAdapter
									.getContainers().size();
							Item i = contentDirectoryAdapter.getItemUpnp(position
									- containerSize);
							Track t = ContentDirectoryItemToTrackConvertor
									.getTrackFromContentDirectoryItem(i);
							NowPlayingFragment npf = new NowPlayingFragment();
							RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

							npf.setPredefinedSong(t);
							// If renderer exists load predefined song into
							// renderer
							if (parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
								npf.refreshTrackList(parentActivity
										.getRockiMediaService()
										.getCurrentRenderer().getCurrentTracks(), t, true, false, true, false, parentActivity, false);
								npf.startFirstTrack(parentActivity);
							}

							parentActivity.loadNowPlayingFragment(npf);
						}
					}
				}

			});
		}
	}

	private class CustomMediaServerListThread extends
			MediaServerListDirectoryThread {
		public CustomMediaServerListThread(MediaServerDevice d) {
			super(d);
		}

		@Override
		protected void onPostExecute(ContainerItemWrapper result) {
			super.onPostExecute(result);
			// Goes through refresh so the results are kept even while the fragment is hidden.
			refresh(result.containers, result.items);
		}
	}
}
