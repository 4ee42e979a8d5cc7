/*
 * Turns each SettingsViewModel event into activity work: setting the title, the Up arrow, action
 * bar visibility, fragment changes, back presses, long toasts, recreating the activity and opening
 * the store page. attachBaseContext wraps the base context with the saved language before anything
 * else runs, so a refresh event that calls recreate shows a newly chosen language. On a first
 * start the welcome screen is shown while setup is incomplete; otherwise home is shown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.valvitra.AppUtils;

import gesture.navigation.swipeaction.miui10navigation.R;

/**
 * The launcher screen. It hosts one fragment at a time and follows the view model that the
 * fragments post to: titles, the back arrow, the action bar, navigation, messages and the store.
 */
public final class MainActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // The language has to be applied before the activity's resources are first used. A later
        // change takes effect only through recreate, which runs this method again.
        super.attachBaseContext(AppHelper.INSTANCE.applyLanguage(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // ViewModelProviders.of(this) scopes the model to this activity, so anyone asking for it
        // with this activity gets the same instance, and it outlives a rotation.
        SettingsViewModel viewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        viewModel.getTitleText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                // Screens without a title of their own, such as the pages inside the gestures
                // screen, post null: the title of the screen around them stays.
                if (title != null) {
                    setTitle(title);
                }
            }
        });
        viewModel.getEnabledState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                // Relies on the theme providing a support action bar; the visibility observer
                // below relies on the same thing.
                getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
            }
        });
        viewModel.getVisibleState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                ActionBar actionBar = getSupportActionBar();
                if (visible) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        });
        viewModel.getDataEvent().observe(this, new Observer<NavigationEvent>() {
            @Override
            public void onChanged(NavigationEvent event) {
                open(event.getTag(), event.getArgs());
            }
        });
        viewModel.getClickEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void ignored) {
                // Goes through onBackPressed, so it pops one back-stack entry or, with none left,
                // leaves the activity just like the Back key.
                onBackPressed();
            }
        });
        viewModel.getSubtitleText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
        viewModel.getRefreshEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void ignored) {
                // recreate builds the activity again and runs attachBaseContext with the new
                // language. savedInstanceState is then non-null, so the shown fragments are
                // restored rather than reopened.
                recreate();
            }
        });
        // One observer serves two events, so either event opens the store page for this package.
        Observer<Object> storeListing = new Observer<Object>() {
            @Override
            public void onChanged(Object ignored) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.PLAY_STORE_URL + getPackageName())));
            }
        };
        viewModel.getCloseEvent().observe(this, storeListing);
        viewModel.getMessageText().observe(this, storeListing);
        // Only on a first start: after a rotation or recreate the fragment manager restores the
        // fragments itself.
        if (savedInstanceState == null) {
            // Both tags contain ROOT, so the first screen starts with an empty back stack.
            open(AppHelper.INSTANCE.isSetupIncomplete(this) ? "WELCOME_TAG_ROOT" : "HOME_TAG_ROOT", null);
        }
    }

    /**
     * Shows the screen of a tag. A ROOT tag starts the back stack anew; any other screen can be
     * left with Back or Up.
     */
    private void open(String tag, Bundle args) {
        Fragment fragment = createFragment(tag);
        fragment.setArguments(args);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.container, fragment, tag);
        // A ROOT tag first clears every back-stack entry, the oldest included. Back from a root
        // screen therefore leaves the activity instead of returning to an earlier screen.
        if (tag.contains("ROOT")) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // The tag also names the back-stack entry, so opening the same screen twice gives two
            // entries, and Back undoes them one at a time.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Unknown tags, HOME_TAG_ROOT among them, fall through to HomeFragment. A new screen needs its
     * own case here, or it opens home.
     */
    private static Fragment createFragment(String tag) {
        switch (tag) {
            case "WELCOME_TAG_ROOT":
                return new WelcomeFragment();
            case "LEFT_TAG":
                return new LeftGestureFragment();
            case "RIGHT_TAG":
                return new RightSwipeFragment();
            case "BOTTOM_TAG":
                return new BottomGestureFragment();
            case "DISPLAY_TAG":
                return new DisplayFragment();
            case "BEHAVIOR_TAG":
                return new BehaviorFragment();
            case "LANGUAGE_TAG":
                return new LanguageFragment();
            case "ABOUT_TAG":
                return new AboutFragment();
            case "GESTURES_TAG":
                return new GesturesFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back, popping one screen; returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }
}
