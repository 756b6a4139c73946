/*
 * Builds a text-input dialog from base_dialog_input_layout with a title, an EditText, and confirm
 * and cancel buttons, and reports clicks to an InputListener. Setters return this for chaining. On
 * confirm, the listener receives the dialog and the field's current text as a String; this happens
 * after the optional auto-dismiss.
 */
package app.dialog;

import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solmerex.duxue.R;
import com.solmerex.duxue.views.BaseDialog;

/**
 * 输入对话框
 */
public final class InputDialogBuilder
        extends BaseDialogBuilder<InputDialogBuilder>
        implements View.OnClickListener {

    public final TextView titleView;

    public InputListener listener;

    public InputDialogBuilder(FragmentActivity activity) {
        super(activity);

        setLayout(R.layout.base_dialog_input_layout);
        setAnimStyle(R.style.EnterExitAnimation);

        titleView = (TextView) findViewById(R.id.tv_message_title);
        cancelView = (TextView) findViewById(R.id.tv_message_cancel);
        cancelContainer = findViewById(R.id.v_message_line);
        confirmView = (TextView) findViewById(R.id.tv_message_confirm);
        inputView = (EditText) findViewById(R.id.et_ui_input_message);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public boolean autoDismiss = true;
    public final View cancelContainer;
    public final TextView cancelView;
    public final EditText inputView;
    public final TextView confirmView;

    @Override
    public BaseDialog create() {

        return super.create();
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the listener, and also runs when no listener is set. With
        // autoDismiss false, the dialog stays open after either button.
        if (autoDismiss) {
            dismiss();
        }
        if (listener == null) {
            return;
        }

        if (v == confirmView) {
            // The text is read at click time, so it reflects what the user typed rather than any
            // value passed to setInputText.
            listener.onConfirm(getDialog(), inputView.getText().toString());
        } else if (v == cancelView) {
            listener.onCancel(getDialog());
        }
    }

    /**
     * 设置标题
     */
    public InputDialogBuilder setTitle(CharSequence title) {
        // A title exactly equal to this literal switches the field to TYPE_CLASS_NUMBER, and
        // nothing here switches it back, so a later, different title keeps numeric input. Because
        // title.toString() is called, a null title throws NullPointerException. Unlike the confirm
        // builder, this setter does not change the title's visibility.
        if ("上次成绩".equals(title.toString())) {  // 必须是数字
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        titleView.setText(title);
        // 设置粗体
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        return this;
    }

    public InputDialogBuilder setInputHint(CharSequence text) {
        inputView.setHint(text);
        return this;
    }

    public InputDialogBuilder setInputText(CharSequence text) {
        inputView.setText(text);
        return this;
    }

    /**
     * 设置确定按钮文本
     */
    public InputDialogBuilder setConfirmText(CharSequence text) {
        confirmView.setText(text);
        // Null or empty text hides the confirm button; any other text shows it.
        confirmView.setVisibility(text == null || "".equals(text.toString()) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 设置取消按钮文本
     */
    public InputDialogBuilder setCancelText(CharSequence text) {
        cancelView.setText(text);
        // The GONE/VISIBLE toggle targets cancelContainer, not cancelView.
        cancelContainer.setVisibility(text == null || "".equals(text.toString()) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 设置按钮点击监听
     */
    public InputDialogBuilder setListener(InputListener listener) {
        this.listener = listener;
        return this;
    }
}
