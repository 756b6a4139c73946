/*
 * Builds a confirm dialog from the ui_dialog_confirm layout. It holds the title, message, subtitle
 * and button views and routes the two button clicks to a ConfirmListener. Setters return this for
 * chaining. After a click, the dialog is first dismissed when autoDismiss is true, and then the
 * listener receives the dialog.
 */
package app.dialog;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solmerex.duxue.R;
import com.solmerex.duxue.views.BaseDialog;

public final class ConfirmDialogBuilder
        extends BaseDialogBuilder<ConfirmDialogBuilder>
        implements View.OnClickListener {

    public final TextView titleView;

    public final TextView messageView;

    public ConfirmListener listener;

    public ConfirmDialogBuilder(FragmentActivity activity) {
        super(activity);

        setLayout(R.layout.ui_dialog_confirm);
        setAnimStyle(R.style.EnterExitAnimation);

        // The view fields are final and assigned here, so the layout must be set before any
        // lookup. autoDismiss's initializer has already run at this point, even though it is
        // declared further down.
        titleView = (TextView) findViewById(R.id.tv_message_title);
        messageView = (TextView) findViewById(R.id.tv_ui_confirm_message);
        subtitleView = (TextView) findViewById(R.id.tv_upgrade_dialog_subtitle);
        cancelView = (TextView) findViewById(R.id.tv_message_cancel);
        cancelContainer = findViewById(R.id.v_message_line);
        confirmView = (TextView) findViewById(R.id.tv_message_confirm);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public final TextView subtitleView;
    public boolean autoDismiss = true;
    public final View cancelContainer;
    public final TextView cancelView;
    public final TextView confirmView;

    @Override
    public BaseDialog create() {
        return super.create();
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens even when no listener is set; with autoDismiss false, both buttons
        // leave the dialog open.
        if (autoDismiss) {
            dismiss();
        }
        if (listener == null) {
            return;
        }

        // Clicks are matched by identity against the two registered views, so only confirmView and
        // cancelView produce callbacks.
        if (v == confirmView) {
            listener.onConfirm(getDialog());
        } else if (v == cancelView) {
            listener.onCancel(getDialog());
        }
    }

    /**
     * 设置标题
     */
    public ConfirmDialogBuilder setTitle(CharSequence title) {
        // Along with the text, every call forces the title visible and bold.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        // 设置粗体
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        return this;
    }

    /**
     * 设置内容
     */
    public ConfirmDialogBuilder setMessage(CharSequence text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置确定按钮文本
     */
    public ConfirmDialogBuilder setConfirmText(CharSequence text) {
        confirmView.setText(text);
        // Null or empty text hides the confirm button with GONE so it takes no space; any other
        // text shows it.
        confirmView.setVisibility(text == null || "".equals(text.toString()) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 设置取消按钮文本
     */
    public ConfirmDialogBuilder setCancelText(CharSequence text) {
        cancelView.setText(text);
        // This toggles cancelContainer, the view with id v_message_line, rather than cancelView
        // itself.
        cancelContainer.setVisibility(text == null || "".equals(text.toString()) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 设置按钮点击监听
     */
    public ConfirmDialogBuilder setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }
}
