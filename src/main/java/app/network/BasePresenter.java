package app.network;

import android.content.Context;

public abstract class BasePresenter<V extends BaseView> {
    public g.a.y.a_2 disposables;
    public Context context;
    public V view;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
        this.disposables = new g.a.y.a_2();
    }

    public void addDisposable(g.a.y.b_2 disposable) {
        // Once disposables reports disposed, later subscriptions are not added and so are never
        // reached by detachView.
        if (!disposables.isDisposed()) {
            disposables.b(disposable);
        }
    }

    public void detachView(){
        if (!disposables.isDisposed()) {
            disposables.d();// 取消所有正在执行的订阅
        }
        // After detaching, view is null, so any callback arriving later must check it before use.
        this.view = null;
    }
}
