// Stand-in for the Paralloid library interface (no registry serves it): a scrolling view that moves other views
// by a factor of its scroll.
package uk.co.chrisjenx.paralloid;

import android.view.View;

public interface Parallaxor {

	/** From now on the view moves at multiplier times the speed of this view's scroll. */
	void parallaxViewBy(View view, float multiplier);
}
