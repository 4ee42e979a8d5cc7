/*
 * Builds the main pager's pages: position 0 gives a new ActionFragment, position 1 a new
 * AppFragment, and any other position returns null. The page count is fixed when the adapter is
 * created.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class MainPagerAdapter extends FragmentPagerAdapter {
	
	private int pageCount;
	
	public MainPagerAdapter(FragmentManager fm, int pageCount) {
		super(fm);
		Intrinsics.checkParameterIsNotNull(fm, "fm");
		this.pageCount = pageCount;
	}
	
	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return new ActionFragment();
			case 1:
				return new AppFragment();
			default:
				return null;
		}
	}
	
	@Override
	public int getCount() {
		return this.pageCount;
	}
	
}
