/*
 * Checks PagerAdapter's overload rules. The ViewGroup forms of instantiateItem and destroyItem
 * forward to the View forms. The View forms throw when not overridden. Registering an observer
 * twice, or unregistering one that is already removed, throws. Pages supplies only the two
 * abstract methods, so each test reaches the base class's behavior directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ViewGroup forms reach the View forms.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerAdapterTest {

    /**
     * A minimal adapter with a fixed count of 3 and identity matching; destroyed records the last
     * destroyItem call so a test can check its arguments.
     */
    static class Pages extends PagerAdapter {
        String destroyed;

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private final ViewGroup container = new FrameLayout(RuntimeEnvironment.getApplication());

    @Test
    public void viewGroupFormsForwardToViewForms() {
        // Only the View forms are overridden, so the ViewGroup calls below reach them only through
        // forwarding.
        Pages pages = new Pages() {
            @Override
            public Object instantiateItem(View parent, int position) {
                return "page " + position;
            }

            @Override
            public void destroyItem(View parent, int position, Object object) {
                destroyed = object + " of " + parent.getClass().getSimpleName();
            }
        };
        assertEquals("page 2", pages.instantiateItem(container, 2));
        pages.destroyItem(container, 2, "page 2");
        // The container is passed through unchanged, so the View form sees the FrameLayout itself.
        assertEquals("page 2 of FrameLayout", pages.destroyed);
    }

    @Test
    public void unimplementedFormsThrow() {
        // With no overrides, both ViewGroup forms end in the base View forms, which throw
        // UnsupportedOperationException.
        Pages pages = new Pages();
        try {
            pages.instantiateItem(container, 0);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            pages.destroyItem(container, 0, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void observersRegisterOnce() {
        Pages pages = new Pages();
        DataSetObserver observer = new DataSetObserver() {
        };
        // A second register of the same observer throws IllegalStateException; after one
        // unregister, unregistering again throws as well.
        pages.registerDataSetObserver(observer);
        try {
            pages.registerDataSetObserver(observer);
            fail();
        } catch (IllegalStateException expected) {
        }
        pages.unregisterDataSetObserver(observer);
        try {
            pages.unregisterDataSetObserver(observer);
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
