/*
 * Holds typed references to the views of the activity_main layout so callers reach them as fields
 * instead of repeated ID lookups. Callers either inflate the layout through one of the inflate
 * overloads, which end in bind, or pass an existing root to bind directly. bind looks up each
 * child by ID and builds the object only when every view is found; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.jalbevia.dentalintelligenciapilote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.jalbevia.dentalintelligenciapilote.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Kept private and typed as CoordinatorLayout; callers reach it through getRoot, which
     * satisfies the ViewBinding contract.
     */
    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final AppBarLayout appBarLayout2;
    @NonNull
    public final TextView appointmentTextView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView imageView6;
    @NonNull
    public final EditText phoneEditText;
    @NonNull
    public final RelativeLayout relativeLayout;
    @NonNull
    public final Button sendButton;
    @NonNull
    public final TextView tokenTextView;
    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Private, so bind is the only way to build an instance, and it passes only views it has
     * already null-checked; every field is therefore non-null once an object exists.
     */
    private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
                                @NonNull AppBarLayout appBarLayout2,
                                @NonNull TextView appointmentTextView,
                                @NonNull ImageView imageView,
                                @NonNull ImageView imageView6,
                                @NonNull EditText phoneEditText,
                                @NonNull RelativeLayout relativeLayout,
                                @NonNull Button sendButton,
                                @NonNull TextView tokenTextView,
                                @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout2 = appBarLayout2;
        this.appointmentTextView = appointmentTextView;
        this.imageView = imageView;
        this.imageView6 = imageView6;
        this.phoneEditText = phoneEditText;
        this.relativeLayout = relativeLayout;
        this.sendButton = sendButton;
        this.tokenTextView = tokenTextView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and nothing attached, so the new root is detached until the
        // caller adds it, for example through setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The inflater is always told not to attach, so the root can be added by hand below. A
        // true attachToParent therefore needs a non-null parent, or addView fails with a
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach step, so a missing view throws even though the root may
        // already be in the parent.
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup most recently tried, so after any failed check it names the
        // view that was missing for the error message.
        int id;

        id = R.id.appBarLayout2;
        // Lookups run in a fixed order and stop at the first null; each assumes the view with
        // that ID has the type declared in the layout.
        AppBarLayout appBarLayout2 = ViewBindings.findChildViewById(rootView, id);
        if (appBarLayout2 != null) {

            id = R.id.appointmentTextView;
            TextView appointmentTextView = ViewBindings.findChildViewById(rootView, id);
            if (appointmentTextView != null) {

                id = R.id.imageView;
                ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {

                    id = R.id.imageView6;
                    ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
                    if (imageView6 != null) {

                        id = R.id.phoneEditText;
                        EditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
                        if (phoneEditText != null) {

                            id = R.id.relativeLayout;
                            RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
                            if (relativeLayout != null) {

                                id = R.id.sendButton;
                                Button sendButton = ViewBindings.findChildViewById(rootView, id);
                                if (sendButton != null) {

                                    id = R.id.tokenTextView;
                                    TextView tokenTextView = ViewBindings.findChildViewById(rootView, id);
                                    if (tokenTextView != null) {

                                        id = R.id.toolbar;
                                        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                        if (toolbar != null) {
                                            // The cast assumes the layout root is a
                                            // CoordinatorLayout; any other root type fails here
                                            // with a ClassCastException rather than the
                                            // missing-view error.
                                            return new ActivityMainBinding((CoordinatorLayout) rootView,
                                                    appBarLayout2, appointmentTextView, imageView, imageView6,
                                                    phoneEditText, relativeLayout, sendButton, tokenTextView,
                                                    toolbar);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so id holds that view's ID. If, say, the first
        // six lookups succeed and sendButton is absent, id is R.id.sendButton and getResourceName
        // gives its full name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
