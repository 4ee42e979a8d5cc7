/*
 * Lists apps in a RecyclerView as rows of icon, label and check mark. createRow inflates row_app,
 * and bindApp fills each row from the AppItem at that position. The icon is looked up on every
 * bind by passing the item's package name and the fragment's context to AppHelper.getAppIcon.
 * Tapping a row passes its position to the fragment's onAppSelected; the adapter itself never
 * changes the list.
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

public final class AppAdapter extends RecyclerView.Adapter {

	private final AppFragment fragment;

	private final ArrayList<AppItem> apps;

	/**
	 * Keeps references to the icon, label and check mark of one inflated row.
	 */
	public final class AppViewHolder extends RecyclerView.ViewHolder {
		
		private ImageView iconView;

		private TextView nameView;

		private ImageView checkView;

		public AppViewHolder(View view) {
			super(view);
			Intrinsics.checkParameterIsNotNull(view, "view");
			View viewById = view.findViewById(R.id.app_icon);
			Intrinsics.checkExpressionValueIsNotNull(viewById, "view.findViewById(R.id.app_icon)");
			this.iconView = (ImageView) viewById;
			View viewById2 = view.findViewById(R.id.app_name);
			Intrinsics.checkExpressionValueIsNotNull(viewById2, "view.findViewById(R.id.app_name)");
			this.nameView = (TextView) viewById2;
			View viewById3 = view.findViewById(R.id.checked);
			Intrinsics.checkExpressionValueIsNotNull(viewById3, "view.findViewById(R.id.checked)");
			this.checkView = (ImageView) viewById3;
		}

		public final ImageView getIconView() {
			return this.iconView;
		}

		public final TextView getNameView() {
			return this.nameView;
		}

		public final ImageView getCheckView() {
			return this.checkView;
		}
	}

	/**
	 * The list is stored as given, and getItemCount and bindApp read it directly.
	 */
	public AppAdapter(AppFragment fragment, ArrayList<AppItem> apps) {
		Intrinsics.checkParameterIsNotNull(fragment, "fragment");
		Intrinsics.checkParameterIsNotNull(apps, "list");
		this.fragment = fragment;
		this.apps = apps;
	}
	
	@Override
	public int getItemCount() {
		return this.apps.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRow(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindApp((AppViewHolder) holder, position);
	}

	public void bindApp(AppViewHolder holder, int position) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		// The listener captures the position passed to this bind, so a tap reports the index the
		// row had when it was last bound.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				fragment.onAppSelected(position);
			}
		});
		AppItem app = this.apps.get(position);
		holder.getNameView().setText(app.getLabel());
		ImageView iconView = holder.getIconView();
		AppHelper appHelper = AppHelper.instance;
		// Binding while the fragment has no context throws a NullPointerException, since the icon
		// lookup needs one.
		Context context = fragment.getContext();
		if (context == null) {
			Intrinsics.throwNpe();
		}
		Intrinsics.checkExpressionValueIsNotNull(context, "fragment.context!!");
		iconView.setImageDrawable(appHelper.getAppIcon(context, app.getPackageName()));
		// Visibility is set in both branches because a recycled row may still show the mark from
		// an earlier selected item.
		if (app.isSelected()) {
			// GONE frees the mark's space, so unselected rows lay out without it.
			holder.getCheckView().setVisibility(View.VISIBLE);
		} else {
			holder.getCheckView().setVisibility(View.GONE);
		}
	}

	public AppViewHolder createRow(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
		return new AppViewHolder(itemView);
	}
	
}
