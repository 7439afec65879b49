/*
 * A plain stand-in for androidx.hilt:hilt-lifecycle-viewmodel's activity view-model factory provider,
 * which is not served here.
 */
package androidx.hilt.lifecycle;

import android.app.Activity;
import android.app.Application;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Provider;

/**
 * Unlike the Dagger-generated class, this stub implements no Factory and offers only static
 * provideFactory.
 */
public final class ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory {
    private ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory() {
    }

    public static ViewModelProvider.Factory provideFactory(Activity activity, Application application,
                                                           Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> viewModelFactories) {
        return new HiltViewModelFactory(application, (ComponentActivity) activity,
                activity.getIntent() != null ? activity.getIntent().getExtras() : null, viewModelFactories);
    }
}
