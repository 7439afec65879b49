/*
 * A plain stand-in for androidx.hilt:hilt-lifecycle-viewmodel's view-model factory, which is not
 * served here: a view model whose class name is in the map is made by its assisted factory with a
 * SavedStateHandle; any other by the owner's plain SavedStateViewModelFactory.
 */
package androidx.hilt.lifecycle;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.Map;

import javax.inject.Provider;

final class HiltViewModelFactory implements ViewModelProvider.Factory {
    private final Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> factories;
    private final ViewModelProvider.Factory assisted;
    private final ViewModelProvider.Factory plain;

    HiltViewModelFactory(Application application, SavedStateRegistryOwner owner, Bundle defaultArgs,
                         final Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> factories) {
        this.factories = factories;
        this.plain = new SavedStateViewModelFactory(application, owner, defaultArgs);
        this.assisted = new AbstractSavedStateViewModelFactory(owner, defaultArgs) {
            @Override
            @SuppressWarnings("unchecked")
            protected <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
                return (T) factories.get(modelClass.getName()).get().create(handle);
            }
        };
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return factories.containsKey(modelClass.getName()) ? assisted.create(modelClass) : plain.create(modelClass);
    }
}
