/*
 * Offers a list of languages in a RecyclerView, each row showing a name and an image that is
 * visible only for the selected entry. createRow inflates row_language, and bindLanguage fills it
 * from the LanguageItem at that position. A tap logs the chosen value, saves it through
 * AppHelper.setLanguage with the fragment's context, and then fires the main view model's refresh
 * event so observers can redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gesture.navigation.swipeaction.miui10navigation.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageAdapter extends RecyclerView.Adapter {

	private final LanguageFragment fragment;

	private final ArrayList<LanguageItem> languages;
	
	/**
	 * Holds the name text and selection image of one inflated row.
	 */
	public final class LanguageViewHolder extends RecyclerView.ViewHolder {
		
		private TextView nameView;

		private ImageView flagView;

		public LanguageViewHolder(View view) {
			super(view);
			Intrinsics.checkParameterIsNotNull(view, "view");
			View viewById = view.findViewById(R.id.name);
			Intrinsics.checkExpressionValueIsNotNull(viewById, "view.findViewById(R.id.name)");
			this.nameView = (TextView) viewById;
			View viewById2 = view.findViewById(R.id.image);
			Intrinsics.checkExpressionValueIsNotNull(viewById2, "view.findViewById(R.id.image)");
			this.flagView = (ImageView) viewById2;
		}

		public final TextView getNameView() {
			return this.nameView;
		}

		public final ImageView getFlagView() {
			return this.flagView;
		}
	}

	public LanguageAdapter(LanguageFragment fragment, ArrayList<LanguageItem> list) {
		Intrinsics.checkParameterIsNotNull(fragment, "fragment");
		Intrinsics.checkParameterIsNotNull(list, "list");
		this.fragment = fragment;
		this.languages = list;
	}
	
	@Override
	public int getItemCount() {
		return this.languages.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRow(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindLanguage((LanguageViewHolder) holder, position);
	}

	public void bindLanguage(LanguageViewHolder holder, int position) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				// Logs the raw value before it is applied.
				StringBuilder sb = new StringBuilder();
				sb.append("list[position].value ");
				sb.append(languages.get(position).getValue());
				AppHelper.instance.logDebug(sb.toString());
				AppHelper appHelper = AppHelper.instance;
				Context context = fragment.getContext();
				// A tap after the fragment loses its context throws a NullPointerException before
				// anything is saved.
				if (context == null) {
					Intrinsics.throwNpe();
				}
				Intrinsics.checkExpressionValueIsNotNull(context, "fragment.context!!");
				String value = languages.get(position).getValue();
				// An item with a null value throws here, so every LanguageItem that can be tapped
				// needs a non-null value.
				if (value == null) {
					Intrinsics.throwNpe();
				}
				appHelper.setLanguage(context, value);
				// The refresh fires only after setLanguage has been called, so observers react to
				// the newly chosen language.
				fragment.getMainViewModel().getRefreshEvent().trigger();
			}
		});
		LanguageItem language = this.languages.get(position);
		holder.getNameView().setText(language.getName());
		if (language.isSelected()) {
			// The image shows only on the selected language. The other rows use View.GONE, so
			// they take no space.
			holder.getFlagView().setVisibility(View.VISIBLE);
		} else {
			holder.getFlagView().setVisibility(View.GONE);
		}
	}

	public LanguageViewHolder createRow(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_language, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
		return new LanguageViewHolder(itemView);
	}

}
