package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EditTextObservables {
    /**
     * validConsumer receives false whenever any watched field is blank after trimming whitespace,
     * and true once all of them hold text.
     */
    public static void combineValid(List<o.r.a_2<String>> watchedSubjects,
                                    o.n.b_2<Boolean> validConsumer) {
        o.d_2.b(watchedSubjects, new o.n.g_2<Boolean>() {
            @Override
            public Boolean call(Object... args) {
                for (Object arg : args) {
                    if (StringUtils.isBlank((String) arg)) { //任意一个为空，则校验不通过
                        return false;
                    }
                }
                return true;
            }
        })
                .e(o.l.b.a_2.a())
                .j(validConsumer);

    }

    /**
     * One subject is created per EditText, in list order.
     */
    public static void validateAll(List<EditText> editTexts, o.n.b_2<Boolean> validConsumer) {
        combineValid(EditTextObservables.textChangesOf(editTexts), validConsumer);
    }

    public static final o.r.a_2<String> textChanges(EditText editText) {
        final o.r.a_2<String> subject = o.r.a_2.k();
        // This watcher is never removed, so each call adds another listener to the same EditText.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果文本不为空，则将文本内容加入到Observable中
                String text = s.toString();
                // Both branches emit a value. Whitespace-only text is emitted as "", so downstream
                // sees it as empty.
                if (StringUtils.isNotBlank(text)) {
                    subject.onNext(text);
                } else {
                    subject.onNext("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //可监视EditText文本初始化的内容
        subject.onNext(editText.getText().toString());
        return subject;
    }

    /**
     * 将给定的EditText列表进行文本监听，并返回包含有监听的Subject列表
     */
    public static List<o.r.a_2<String>> textChangesOf(List<EditText> editTexts) {
        List<o.r.a_2<String>> watchedSubjects = new ArrayList<>();
        for (EditText editText : editTexts) {
            watchedSubjects.add(EditTextObservables.textChanges(editText));
        }
        return watchedSubjects;
    }

}
