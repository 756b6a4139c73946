/*
 * Turns EditText edits into RxJava streams and folds them into one validity flag. textChangesOf
 * gives each field a BehaviorSubject that is seeded with its current text and fed on every change.
 * combineValid takes the latest value from each subject and emits true only when none is blank,
 * delivering results on the main thread. validateAll chains the two for a list of fields.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.FuncN;
import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public class EditTextObservables {
    public static void combineValid(List<BehaviorSubject<String>> watchedSubjects,
                                    Action1<Boolean> validConsumer) {
        // combineLatest waits until each subject has a value; since every subject is seeded and
        // BehaviorSubject replays its latest value, a result comes as soon as this subscribes.
        Observable.combineLatest(watchedSubjects, new FuncN<Boolean>() {
            @Override
            public Boolean call(Object... args) {
                for (Object arg : args) {
                    // The cast holds because each source is a BehaviorSubject<String>.
                    if (StringUtils.isBlank((String) arg)) { //任意一个为空，则校验不通过
                        return false;
                    }
                }
                return true;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(validConsumer);

    }

    public static void validateAll(List<EditText> editTexts, Action1<Boolean> validConsumer) {
        combineValid(EditTextObservables.textChangesOf(editTexts), validConsumer);
    }

    public static final BehaviorSubject<String> textChanges(EditText editText) {
        final BehaviorSubject<String> subject = BehaviorSubject.create();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果文本不为空，则将文本内容加入到Observable中
                String text = s.toString();
                // Text that isNotBlank rejects is sent as "", so the isBlank check in combineValid
                // still fails that field.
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
    public static List<BehaviorSubject<String>> textChangesOf(List<EditText> editTexts) {
        // One subject per field, in list order, so combined arguments line up with editTexts
        // positions.
        List<BehaviorSubject<String>> watchedSubjects = new ArrayList<>();
        for (EditText editText : editTexts) {
            watchedSubjects.add(EditTextObservables.textChanges(editText));
        }
        return watchedSubjects;
    }

}
