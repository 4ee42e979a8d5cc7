/*
 * Builds the language list when its activity is created. It pairs each display name with the tag
 * at the same index and marks the row whose tag equals the saved LANGUAGE preference. The rows go
 * to LanguageAdapter in a list without item animations.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import gesture.navigation.swipeaction.miui10navigation.R;

/**
 * Lists the languages of R.array.languages and marks the saved one.
 */
public final class LanguageFragment extends BaseFragment {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_language;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final String[] names = getResources().getStringArray(R.array.languages);
        final String[] values = getResources().getStringArray(R.array.language_values);
        final String saved = AppHelper.INSTANCE.getStringPref(Objects.requireNonNull(getContext()), "LANGUAGE", "");
        final ArrayList<LanguageItem> languages = new ArrayList<>();
        // The loop runs over names, so values must hold at least as many entries, or values[i]
        // throws. A row is marked only on an exact match with the saved tag.
        for (int i = 0; i < names.length; i++) {
            languages.add(new LanguageItem(names[i], values[i], values[i].equals(saved)));
        }
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new NoAnimationItemAnimator());
        recyclerView.setAdapter(new LanguageAdapter(this, languages));
    }
}
