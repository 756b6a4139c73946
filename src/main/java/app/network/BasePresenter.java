/*
 * Base presenter holding a context, its view and one CompositeDisposable;
 * RequestHelper.executeWithPresenter registers request subscriptions here so that detachView can
 * cancel them together.
 */
package app.network;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<V extends BaseView> {
    public CompositeDisposable disposables;
    public Context context;
    public V view;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        // Disposables added after the composite is disposed are dropped. detachView only clears
        // it, so the presenter can still take new requests afterwards.
        if (!disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    public void detachView(){
        if (!disposables.isDisposed()) {
            disposables.clear();// 取消所有正在执行的订阅
        }
        this.view = null;
    }
}
