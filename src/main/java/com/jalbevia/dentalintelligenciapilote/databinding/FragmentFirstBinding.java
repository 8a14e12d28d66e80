/*
 * Wraps the inflated fragment_first layout, whose root is a FrameLayout with no child views to
 * look up, and returns that root from getRoot. Both inflate overloads end in bind, which casts the
 * root and wraps it. The one-argument inflate passes no parent.
 */
package com.jalbevia.dentalintelligenciapilote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalbevia.dentalintelligenciapilote.R;

/**
 * Holds the root of fragment_first, which names no child view.
 */
public final class FragmentFirstBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentFirstBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFirstBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFirstBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // The layout is always inflated unattached and added by hand afterwards. This means
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_first, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFirstBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a FrameLayout makes this cast throw ClassCastException.
        return new FragmentFirstBinding((FrameLayout) rootView);
    }
}
