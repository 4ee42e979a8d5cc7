/*
 * Shows a list of ActionItem rows in a RecyclerView, each with a title and a radio button checked
 * from the item's selected flag. RecyclerView calls onCreateViewHolder, which inflates row_action
 * through createRow, then onBindViewHolder, which casts the holder and passes it to bindAction. A
 * tap either posts a version notice to the fragment's main view model subtitle, or saves the row
 * position as an int preference under the key held in from and then fires the view model's click
 * event.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gesture.navigation.swipeaction.miui10navigation.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ActionAdapter extends RecyclerView.Adapter {
	
	private final ActionFragment fragment;

	private final ArrayList<ActionItem> actions;

	private final String from;
	
	/**
	 * Caches one inflated row's name text and radio button, so binding does not search the view
	 * tree again.
	 */
	public final class ActionViewHolder extends RecyclerView.ViewHolder {
		
		private TextView nameView;
		
		private RadioButton selectedView;

		public ActionViewHolder(View view) {
			super(view);
			Intrinsics.checkParameterIsNotNull(view, "view");
			View viewById = view.findViewById(R.id.name);
			Intrinsics.checkExpressionValueIsNotNull(viewById, "view.findViewById(R.id.name)");
			this.nameView = (TextView) viewById;
			View viewById2 = view.findViewById(R.id.selected);
			Intrinsics.checkExpressionValueIsNotNull(viewById2, "view.findViewById(R.id.selected)");
			this.selectedView = (RadioButton) viewById2;
		}

		public final TextView getNameView() {
			return this.nameView;
		}

		public final RadioButton getSelectedView() {
			return this.selectedView;
		}
	}

	/**
	 * from is the preference key that a tap writes the chosen position to. All three arguments
	 * must be non-null or the Kotlin checks throw.
	 */
	public ActionAdapter(ActionFragment fragment, ArrayList<ActionItem> actions, String from) {
		Intrinsics.checkParameterIsNotNull(fragment, "fragment");
		Intrinsics.checkParameterIsNotNull(actions, "actions");
		Intrinsics.checkParameterIsNotNull(from, "from");
		this.fragment = fragment;
		this.actions = actions;
		this.from = from;
	}
	
	@Override
	public int getItemCount() {
		return this.actions.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRow(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder always builds its holders through createRow.
		bindAction((ActionViewHolder) holder, position);
	}

	public void bindAction(ActionViewHolder holder, int position) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				// Some actions are only available on newer Android versions.
				if (!AppHelper.instance.isAtLeastMarshmallow() && position == 14) {
					fragment.getMainViewModel().getSubtitleText().setValue(fragment.getString(R.string.support_android_mup_only));
				} else if (!AppHelper.instance.isAtLeastNougat() && position == 15) {
					fragment.getMainViewModel().getSubtitleText().setValue(fragment.getString(R.string.support_android_nup_only));
				} else if (!AppHelper.instance.isAtLeastPie() && (position == 13 || position == 12)) {
					fragment.getMainViewModel().getSubtitleText().setValue(fragment.getString(R.string.support_android_pup_only));
				} else {
					AppHelper appHelper = AppHelper.instance;
					Context context = fragment.getContext();
					// A tap after the fragment has lost its context throws a NullPointerException
					// here instead of saving.
					if (context == null) {
						Intrinsics.throwNpe();
					}
					Intrinsics.checkExpressionValueIsNotNull(context, "fragment.context!!");
					// The stored value is the row's list position, not a field of ActionItem, so
					// reordering the actions changes what a saved number refers to.
					appHelper.setIntPref(context, from, position);
					fragment.getMainViewModel().getClickEvent().trigger();
				}
			}
		});
		// Title and check state are set on every bind because recycled holders still carry the
		// previous row's values.
		ActionItem action = this.actions.get(position);
		holder.getNameView().setText(action.getTitle());
		holder.getSelectedView().setChecked(action.isSelected());
	}

	public ActionViewHolder createRow(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_action, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
		return new ActionViewHolder(itemView);
	}
	
}
