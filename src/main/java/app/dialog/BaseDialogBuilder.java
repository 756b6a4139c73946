/*
 * Generic base for this package's dialog builders: it passes the activity to
 * BaseDialogFragment.Builder and re-exposes setContentView, returning the subclass type B for
 * chaining.
 */
package app.dialog;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.solmerex.duxue.views.BaseDialogFragment;

public class BaseDialogBuilder<B extends app.dialog.BaseDialogBuilder<?>>
        extends BaseDialogFragment.Builder<B> {

    public BaseDialogBuilder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public B setContentView(@NonNull View view) {
        return super.setContentView(view);
    }
}
