/*
 * Holds observable state, texts and signals for the UI, built on BaseViewModel with the
 * Application it was given. Each field is a final ObservableValue created with the view model, and
 * each getter returns that same instance. Whoever sets a value and whoever observes it therefore
 * share one object for the view model's life. The Void-typed values carry no payload and serve
 * only as events.
 */
package unnamed;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsViewModel extends BaseViewModel {
	
	private final Application application;

	private final ObservableValue<Boolean> enabledState = new ObservableValue<>();

	private final ObservableValue<Void> clickEvent = new ObservableValue<>();

	private final ObservableValue<NavigationEvent> dataEvent = new ObservableValue<>();

	private final ObservableValue<String> titleText = new ObservableValue<>();

	private final ObservableValue<Void> refreshEvent = new ObservableValue<>();

	private final ObservableValue<Boolean> visibleState = new ObservableValue<>();

	private final ObservableValue<String> subtitleText = new ObservableValue<>();

	private final ObservableValue<Void> closeEvent = new ObservableValue<>();

	private final ObservableValue<String> messageText = new ObservableValue<>();

	private final ObservableValue<Void> retryEvent = new ObservableValue<>();

	private final ObservableValue<Boolean> loadingState = new ObservableValue<>();
	
	/**
	 * The application must be non-null, and the check reports a failure under the name context.
	 */
	public SettingsViewModel(Application application) {
		super(application);
		Intrinsics.checkParameterIsNotNull(application, "context");
		this.application = application;
	}
	
	public final ObservableValue<Boolean> getEnabledState() {
		return this.enabledState;
	}

	public final ObservableValue<Void> getClickEvent() {
		return this.clickEvent;
	}

	public final ObservableValue<NavigationEvent> getDataEvent() {
		return this.dataEvent;
	}

	public final ObservableValue<String> getTitleText() {
		return this.titleText;
	}

	public final ObservableValue<Void> getRefreshEvent() {
		return this.refreshEvent;
	}

	public final ObservableValue<Boolean> getVisibleState() {
		return this.visibleState;
	}

	public final ObservableValue<String> getSubtitleText() {
		return this.subtitleText;
	}

	public final ObservableValue<Void> getCloseEvent() {
		return this.closeEvent;
	}

	public final ObservableValue<String> getMessageText() {
		return this.messageText;
	}

}
