/*
 * The Builder gathers a content view, animation and width. create turns them into a titleless,
 * transparent, centred BaseDialog. show wraps that dialog in a new BaseDialogFragment, whose
 * onCreateDialog hands it back to the fragment manager. The content view must be set before create
 * or show, since both read it. dismiss goes through the fragment once one exists.
 */
package com.solmerex.duxue.views;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Shows a BaseDialog built by its Builder, so the dialog follows the activity's lifecycle.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Set by Builder.show before the fragment is shown. It is null when the system rebuilds the
     * fragment itself.
     */
    private BaseDialog dialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (dialog == null) {
            // Recreated by the system without its builder: there is nothing to show.
            dismissAllowingStateLoss();
            // Still returns a dialog, as the method's contract requires, while the fragment is
            // being removed.
            return super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    /**
     * B is the concrete builder type, so the setters return it and a chain keeps the subclass
     * methods.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        /**
         * Used to inflate layouts, create the dialog and reach the fragment manager.
         */
        private final FragmentActivity activity;
        private View contentView;
        /**
         * 0 keeps the window's default animations.
         */
        private int animStyle;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Created once by create. show reuses it, so views found before showing are the ones
         * displayed.
         */
        private BaseDialog dialog;
        /**
         * Set only by show. dismiss prefers it over the bare dialog.
         */
        private BaseDialogFragment dialogFragment;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public B setContentView(@NonNull View view) {
            contentView = view;
            return (B) this;
        }

        /**
         * Inflates the layout at once, so findViewById works right after this call.
         */
        public B setLayout(@LayoutRes int layoutId) {
            // The throwaway FrameLayout parent lets the layout's root parameters resolve without
            // attaching the view anywhere.
            return setContentView(LayoutInflater.from(activity)
                    .inflate(layoutId, new FrameLayout(activity), false));
        }

        public B setAnimStyle(@StyleRes int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        /**
         * Works only after setContentView or setLayout.
         */
        public View findViewById(@IdRes int id) {
            return contentView.findViewById(id);
        }

        /**
         * Each call builds a new dialog and replaces the one held before.
         */
        public BaseDialog create() {
            dialog = new BaseDialog(activity);
            // The title feature must be requested before setContentView.
            dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            // The layout draws its own background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            // The chosen size replaces the window's own, and the dialog is centred.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            return dialog;
        }

        public BaseDialog show() {
            // Creates the dialog only if create was not called, so earlier setup on it is kept.
            if (dialog == null) {
                create();
            }
            // A new fragment on each show, tagged with the builder's class name.
            dialogFragment = new BaseDialogFragment();
            dialogFragment.dialog = dialog;
            dialogFragment.show(activity.getSupportFragmentManager(), getClass().getName());
            return dialog;
        }

        public void dismiss() {
            // dismissAllowingStateLoss still works after the activity state is saved. Before show,
            // only the bare dialog is closed.
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            } else if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Null until create or show.
         */
        public BaseDialog getDialog() {
            return dialog;
        }
    }
}
