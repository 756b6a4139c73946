/*
 * Wraps an inflated input row (an EditText, a clear button and a background container) and adapts
 * it to one of six input kinds chosen by the phoneType string. A single TextWatcher drives it.
 * Every change is passed to the listener, the clear button is shown or hidden, and the container
 * is colored as empty, valid or invalid through matchesPhoneType. For kind 5 the watcher also
 * rebuilds the text into the 3-4-4 form kept in rawText and moves the cursor by
 * computeCursorOffset. The views exist once the constructor has run initView. Call setType after
 * that, because with the default "-1" no text counts as valid.
 */
package com.solmerex.duxue.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmerex.duxue.R;

import app.util.StringUtils;
import app.tools.core.input.EditTextUtils;

/**
 * 手机号码格式：三位 空格 四位 空格 四位
 */
public class CleanPhoneNoEditText extends LinearLayout {
    /**
     * Assigned in initView from the inflated layout, so it is set once any constructor returns.
     */
    public EditText editText;
    /**
     * The same character is inserted by the kind 5 formatter and stripped again by getPhoneNum.
     */
    public final char separator = ' ';//默认间隔符
    /**
     * 11 digits plus two separators, for example "138 1234 5678".
     */
    public final int maxLength = 13;//最长
    public ImageButton clearButton;
    /**
     * 输入变化
     */
    public CleanPhoneNoEditText.PhoneInputListener listener;
    /**
     * 输入的类型
     * 1.手机号码
     * 2.最长10位的文本
     * 3.性别
     * 4.验证码
     * 5.带空格分隔的手机号码
     * 6.密码
     */
    public String phoneType = "-1";
    /**
     * Its background color shows the state: default when empty, selected when valid, error
     * otherwise.
     */
    public View container;
    public static final String TAG = CleanPhoneNoEditText.class.getSimpleName();
    /**
     * Holds the last formatted text for kind 5. afterTextChanged compares against it to stop
     * re-entry, and computeCursorOffset reads it as the new text.
     */
    public StringBuilder rawText = new StringBuilder();

    public CleanPhoneNoEditText(@NonNull Context context) {
        this(context, null);
    }

    public CleanPhoneNoEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanPhoneNoEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 是否为插入分隔符的位置
     */
    public final boolean isGroupBoundary(int i) {
        // Checked against the length of the formatted buffer. After three digits the length is 3,
        // so a separator follows, giving "138 ". Four more digits bring it to 8, and a second
        // separator follows.
        return i == 3 || i == 8;
    }

    /**
     * Clearing goes through the text watcher, which hides this button and restores the default
     * background.
     */
    private void onClearClicked(View view) {
        editText.setText("");
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either the search action or an Enter key event triggers onEnterPressed, when a listener
        // is set. Returning true marks the action as handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (listener != null) {
                listener.onEnterPressed();
            }
            return true;
        }
        return false;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 获取手机号码 不包含空格
     */
    public String getPhoneNum() {
        Editable text = editText.getText();
        if (text == null) return null;
        // Every separator is removed, so "138 1234 5678" becomes "13812345678".
        return text.toString().replace(String.valueOf(separator), "");
    }

    public String getText() {
        // Only leading and trailing whitespace is trimmed, so inner separators remain.
        return editText.getText().toString().trim();
    }


    /**
     * 计算格式化后光标需要移动的偏移量
     */
    public final int computeCursorOffset(Editable s, int cursorPos) {
        // Walks the old text s and the new rawText side by side up to the cursor and up to the
        // shorter length. Each place where only the new text has a separator adds one, and each
        // place where only the old text has one subtracts one. Example: s = "1381" with the cursor
        // at 4 and rawText = "138 1". At index 3 only rawText has a space, so the offset is +1 and
        // the cursor moves to 5.
        int offset = 0;

        int len1 = s.length();
        int len2 = rawText.length();
        int safeLength = len2 > len1 ? len1 : len2;

        for (int i = 0; i < safeLength && i <= cursorPos - 1; i++) {
            char c1 = s.charAt(i);
            char c2 = rawText.charAt(i);

            if (c1 == separator && c2 != separator) {
                offset--;
            } else if (c1 != separator && c2 == separator) {
                offset++;
            }
        }

        return offset;
    }

    /**
     * 输入校验
     */
    public final boolean matchesPhoneType(CharSequence charSequence) {
        // Kinds: 1 needs exactly 11 characters and a leading "1"; 2 needs 2 to 10; 3 needs one of
        // the two gender words; 4 needs 4 to 8; 5 needs the full 13 formatted characters and a
        // leading "1"; 6 needs at least 8. Any other type, including the default, returns false.
        if (StringUtils.equalsIgnoreSpace("1", phoneType)) {
            return charSequence.length() == 11 && StringUtils.startsWithIgnoreSpace(String.valueOf(charSequence), "1");
        } else if (StringUtils.equalsIgnoreSpace("2", phoneType)) {
            return charSequence.length() > 1 && charSequence.length() <= 10;
        } else if (StringUtils.equalsIgnoreSpace("3", phoneType)) {
            return StringUtils.equalsIgnoreSpace("男", String.valueOf(charSequence)) || StringUtils.equalsIgnoreSpace("女", String.valueOf(charSequence));
        } else if (StringUtils.equalsIgnoreSpace("4", phoneType)) {
            return charSequence.length() > 3 && charSequence.length() <= 8;
        } else if (StringUtils.equalsIgnoreSpace("5", phoneType)) {
            return charSequence.length() == 13 && StringUtils.startsWithIgnoreSpace(String.valueOf(charSequence), "1");
        } else if (StringUtils.equalsIgnoreSpace("6", phoneType)) {
            return charSequence.length() > 7;
        }
        return false;
    }

    // 最近一次输入变化的字符数（新增为正）
    public int textDelta;

    public final void initView(@NonNull Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below resolve them.
        layoutInflater.inflate(R.layout.clean_phone_no_layout, this, true);
        editText = findViewById(R.id.phoneEt);
        clearButton = findViewById(R.id.cleanBtn);
        container = findViewById(R.id.container);
        clearButton.setOnClickListener(this::onClearClicked);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener also hears changes made by the clear button and by the kind 5
                // reformat, so one keystroke can report both the raw text and the formatted text.
                if (listener != null) {
                    listener.onInputChanged(s);
                }
                if (TextUtils.isEmpty(s) || s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    container.setBackgroundResource(R.color.bg_input_default);
                } else {
                    // For kind 4 the clear button is never made visible here.
                    if (!StringUtils.equalsIgnoreSpace("4", phoneType)) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    if (matchesPhoneType(s)) {
                        container.setBackgroundResource(R.color.bg_input_selected);
                    } else {
                        container.setBackgroundResource(R.color.bg_input_error);
                    }
                }
                if (StringUtils.equalsIgnoreSpace("5", phoneType)) {
                    // For example, typing one digit gives 1 - 0 = 1, while a backspace gives 0 - 1
                    // = -1. Only positive values lead to reformatting below.
                    textDelta = count - before;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.equalsIgnoreSpace("5", phoneType)) {
                    // 如果有变更，才处理
                    if (textDelta > 0) {
                        // Deletions are not reformatted, so backspace can remove a separator
                        // without it being added back. When setText below re-enters this watcher,
                        // the text already equals rawText exactly, which ends the recursion.
                        if (!s.toString().equals(rawText.toString())) {
                            // 保存原始光标
                            rawText.delete(0, rawText.length());
                            // The cursor is read before the rebuild, because computeCursorOffset
                            // needs its position in the unformatted text.
                            int cursorPos = editText.getSelectionStart();
                            // Existing separators are dropped and new ones are added after the 3rd
                            // and 7th digits. Pasting "13812345" gives "138 1234 5". Typing a
                            // seventh digit leaves a trailing separator, as in "138 1234 ".
                            for (int i = 0; i < s.length(); i++) {
                                char c = s.charAt(i);
                                if (c != separator) {  // 跳过已有分隔符
                                    rawText.append(c);
                                }
                                // 在正确位置插入分隔符
                                if (isGroupBoundary(rawText.length())) {
                                    rawText.append(separator);
                                }
                            }
                            // 截掉超出最长长度的部分
                            if (rawText.length() > maxLength) {
                                // Pasting 12 digits builds "138 1234 5678 9" (14 characters),
                                // which is cut back to "138 1234 5678".
                                rawText.delete(maxLength, rawText.length());
                            }
                            // 计算新光标位置
                            int offset = computeCursorOffset(s, cursorPos);
                            // setText places the cursor at the end. The next line then replaces
                            // that with the computed position, capped at the new length.
                            setText(rawText.toString());
                            editText.setSelection(Math.min(cursorPos + offset, rawText.length()));
                        }
                    }
                    // Logged on every kind 5 change, including deletions.
                    Log.i(TAG, "getPhoneCode:" + getPhoneNum());
                }
            }
        });
        editText.setOnEditorActionListener(this::onEditorAction);
    }

    public void setHint(CharSequence str) {
        editText.setHint(str);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        // The text must be non-null, since its length is read. The change passes through the
        // watcher like typed input.
        editText.setSelection(text.length());
    }

    public void setTextChangedListener(CleanPhoneNoEditText.PhoneInputListener textChangedListener) {
        this.listener = textChangedListener;
    }

    /**
     * 输入类型 1手机号码 2最长10位的文本 3性别 4验证码 5带空格分隔的手机号码 6密码
     */
    public void setType(String type) {
        // The type is stored first, so the watcher and matchesPhoneType use it from the next
        // change on. Text already in the field is not re-checked. Each branch sets a new filter
        // array, which drops the earlier filters. An unknown type only changes phoneType.
        this.phoneType = type;
        if (StringUtils.equalsIgnoreSpace("1", type)) {
            editText.setHint("请设置手机号");
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if (StringUtils.equalsIgnoreSpace("2", type)) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            EditTextUtils.limitLength(editText, 10);
        } else if (StringUtils.equalsIgnoreSpace("3", type)) {
            editText.setHint("请填写您的性别");
            EditTextUtils.limitChars(editText, 1);
        } else if (StringUtils.equalsIgnoreSpace("4", type)) {
            editText.setHint("请输入验证码");
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else if (StringUtils.equalsIgnoreSpace("5", type)) {
            editText.setHint("请设置手机号");
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // 13 equals maxLength, so a full formatted number passes the filter.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else if (StringUtils.equalsIgnoreSpace("6", type)) {
            editText.setHint("请设置密码");
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Together with matchesPhoneType, a valid password is 8 to 16 characters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
    }

    /**
     * onInputChanged is called from onTextChanged, and onEnterPressed from the editor action
     * handler.
     */
    public interface PhoneInputListener {
        /**
         * 文本输入变化
         */
        void onInputChanged(CharSequence s);

        /**
         * 回车监听
         */
        void onEnterPressed();
    }
}
