/*
 * A plain stand-in for androidx.hilt:hilt-lifecycle-viewmodel's fragment view-model factory provider,
 * which is not served here.
 */
package androidx.hilt.lifecycle;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Provider;

/**
 * Unlike the Dagger-generated class, this stub implements no Factory; only static provideFactory
 * is offered.
 */
public final class ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory {
    private ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory() {
    }

    public static ViewModelProvider.Factory provideFactory(Fragment fragment, Application application,
                                                           Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> viewModelFactories) {
        return new HiltViewModelFactory(application, fragment, fragment.getArguments(), viewModelFactories);
    }
}
