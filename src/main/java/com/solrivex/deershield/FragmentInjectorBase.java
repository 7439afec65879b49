/*
 * Combines the fragment-level contracts into one abstract type that FragmentCImpl extends. A
 * single fragment component can then be cast to each fragment's inject, listener, visitor or
 * callback interface, and to the entry point that supplies fragment view model factories.
 * FragmentCImpl implements the inject-style methods from these interfaces with empty bodies.
 */
package com.solrivex.deershield;

import com.solrivex.deershield.ui.location.LocationFragmentListener;
import com.solrivex.deershield.ui.main.connect.control.ConnectControlFragmentInjector;
import com.solrivex.deershield.ui.main.connect.control.ConnectFragmentListener;
import com.solrivex.deershield.ui.main.connect.control.ConnectedFragmentCallback;
import com.solrivex.deershield.ui.main.connect.control.ConnectingFragmentVisitor;
import com.solrivex.deershield.ui.main.connect.control.DisconnectingFragmentVisitor;
import com.solrivex.deershield.ui.main.fragment.MainFragmentInjector;
import com.solrivex.deershield.ui.main.fragment.SlideMenuFragmentInjector;
import com.solrivex.deershield.ui.main.fragment.WelcomeFragmentInjector;

public abstract class FragmentInjectorBase implements LocationFragmentListener,
        ConnectControlFragmentInjector,
        ConnectFragmentListener, ConnectedFragmentCallback, ConnectingFragmentVisitor, DisconnectingFragmentVisitor,
        MainFragmentInjector, SlideMenuFragmentInjector, WelcomeFragmentInjector, dagger.hilt.android.components.FragmentComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
