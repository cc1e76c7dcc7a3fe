/*
 * Base fragment that carries a Parcelable Configurations object through its arguments bundle.
 * newInstance creates the fragment by reflection and stores the configurations under
 * ARG_KEY_CONFIGURATIONS. onCreate reads them back into the configurations field, so subclasses
 * must call super.onCreate before using that field.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class ConfigurableFragment<T extends ConfigurableFragment.Configurations> extends Fragment {

    public static final String ARG_KEY_CONFIGURATIONS = "ARG_KEY_CONFIGURATIONS";
    protected T configurations;

    /**
     * Needs a public no-argument constructor; instantiation or access failures are printed and
     * return null. The configurations are not type-checked against C here.
     */
    public static <C extends Configurations, T extends ConfigurableFragment<C>> T newInstance(Class<T> changeUserFactoryClass, Configurations configurations) {
        T fragment;

        try {
            fragment = changeUserFactoryClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        Bundle args = new Bundle();
        args.putParcelable(ARG_KEY_CONFIGURATIONS, configurations);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public  void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // With no arguments, or no stored configurations, this falls back to
        // getDefaultConfigurations, which returns null unless a subclass overrides it.
        if (args == null) {
            configurations = getDefaultConfigurations();
        } else {
            configurations = args.getParcelable(ARG_KEY_CONFIGURATIONS);
            if (configurations == null) {
                configurations = getDefaultConfigurations();
            }
        }

    }

    protected T getDefaultConfigurations() {
        return null;
    }

    public static abstract class Configurations implements Parcelable {
    }
}
