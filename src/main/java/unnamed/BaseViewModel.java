/*
 * Abstract base that only hands the Application up, so subclasses can reach it through
 * getApplication.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * View model that keeps the Application, for the view models of this app.
 */
public abstract class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(Application application) {
        super(application);
    }
}
