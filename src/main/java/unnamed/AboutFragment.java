/*
 * Builds the about screen: it fills a version label and wires five rows to click handlers. The
 * review row fires the close event of the shared view model, and the other four pass the current
 * context to AppHelper helpers. Views are looked up through a per-fragment id cache, which is
 * emptied when the view is destroyed.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Objects;

import gesture.navigation.swipeaction.miui10navigation.R;

public final class AboutFragment extends BaseFragment {
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_about;
    }

    @Override
    public void clearViews() {
        if (views != null) {
            views.clear();
        }
    }

    /**
     * Creates the map on first use and asks the root view only on a miss. It returns null without
     * caching when there is no view yet.
     */
    @Override
    public View findCachedView(int id) {
        if (views == null) {
            views = new HashMap<>();
        }
        View view = (View) views.get(id);
        if (view == null) {
            View parentView = getView();
            if (parentView == null) {
                return null;
            }
            view = parentView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // super runs first because BaseFragment assigns the view model there. Each lookup must
        // find its view, or the cast call throws. getContext is read only at click time.
        super.onActivityCreated(savedInstanceState);
        ((TextView) findCachedView(R.id.version)).setText(getString(R.string.version) + ": 1.1.7");
        ((RelativeLayout) findCachedView(R.id.review)).setOnClickListener(v -> getMainViewModel().getCloseEvent().trigger());
        ((RelativeLayout) findCachedView(R.id.devPage)).setOnClickListener(v -> AppHelper.INSTANCE.openDeveloperPage(Objects.requireNonNull(getContext())));
        ((RelativeLayout) findCachedView(R.id.privacyPolicy)).setOnClickListener(v -> AppHelper.INSTANCE.openPrivacyPolicy(Objects.requireNonNull(getContext())));
        ((RelativeLayout) findCachedView(R.id.share)).setOnClickListener(v -> AppHelper.INSTANCE.shareApp(Objects.requireNonNull(getContext())));
        ((RelativeLayout) findCachedView(R.id.feedback)).setOnClickListener(v -> AppHelper.INSTANCE.sendFeedbackEmail(Objects.requireNonNull(getContext())));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment is retained, so cached views of a destroyed layout must not be handed to
        // the next one.
        clearViews();
    }

    /**
     * Keyed by view id; raw type, so lookups cast.
     */
    private HashMap views;
}
