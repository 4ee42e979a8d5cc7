/*
 * Base for adapters that supply pages by position, keeping registered data set observers in a
 * DataSetObservable. Subclasses must provide getCount and isViewFromObject. The ViewGroup forms of
 * instantiateItem, destroyItem, startUpdate and finishUpdate cast the container to View and
 * forward it to the deprecated View forms.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

	private final DataSetObservable observable = new DataSetObservable();

	private DataSetObserver currentObserver;

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	/**
	 * By default a page has no title and a full width of 1.
	 */
	public CharSequence getPageTitle(int position) {
		return null;
	}

	public float getPageWidth(int position) {
		return 1;
	}

	public void setObserver(DataSetObserver observer) {
		synchronized (this) {
			this.currentObserver = observer;
		}
	}

	public Object instantiateItem(ViewGroup container, int position) {
		return instantiateItem((View) container, position);
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		destroyItem((View) container, position, object);
	}

	@Deprecated
	public void startUpdate(View container) {
	}

	/**
	 * Throws unless overridden. The ViewGroup overload lands here when a subclass overrides
	 * neither form.
	 */
	@Deprecated
	public Object instantiateItem(View container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	@Deprecated
	public void destroyItem(View container, int position, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	@Deprecated
	public void finishUpdate(View container) {
	}

	@Deprecated
	public void finishUpdate(View container, int position, Object object) {
	}

	public void startUpdate(ViewGroup container) {
		startUpdate((View) container);
	}

	public void finishUpdate(ViewGroup container) {
		finishUpdate((View) container);
	}

	public void finishUpdate(ViewGroup container, int position, Object object) {
		finishUpdate((View) container, position, object);
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	/**
	 * By default every item is reported as unchanged, using the value -1.
	 */
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		this.observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		this.observable.unregisterObserver(observer);
	}

	public static final int POSITION_UNCHANGED = -1;
}
