/*
 * Runs a Retrofit request observable through one shared chain. ResponseMapper unwraps the
 * envelope, TokenRetryFunction posts an event for 401 errors, and ErrorResumeFunction converts
 * errors; the work runs on the io scheduler and results reach a BaseObserver on the Android main
 * thread. Both methods return the observer's disposable, and only executeWithPresenter also
 * registers it with the presenter.
 */
package app.network.api;

import app.network.BasePresenter;
import app.network.ApiResponse;
import app.network.api.mapper.ErrorResumeFunction;
import app.network.api.mapper.ResponseMapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络请求帮助类
 */
public class RequestHelper {

    /**
     * 单例持有类
     */
    public static class SingletonHolder {
        public static final RequestHelper INSTANCE = new RequestHelper();

        public static RequestHelper getInstance() {
            return INSTANCE;
        }
    }

    public static RequestHelper getInstance() {
        return RequestHelper.SingletonHolder.getInstance();
    }

    public RequestHelper() {
    }

    /**
     * 需要用到 Presenter 的请求
     */
    @SuppressWarnings("unchecked")
    public <E> Disposable executeWithPresenter(BasePresenter presenter,
                                              Observable<ApiResponse<E>> observable,
                                              BaseObserver<E> observer) {
        // onSubscribe runs before subscribe returns, so getDisposable below is already set. The
        // order of steps matters: retryWhen sees the raw ServerException before onErrorResumeNext
        // replaces it.
        observable
                .map(new ResponseMapper<E>())
                .retryWhen(new TokenRetryFunction())
                .onErrorResumeNext(new ErrorResumeFunction<E>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        presenter.addDisposable(observer.getDisposable());
        return observer.getDisposable();
    }

    /**
     *  公开的请求方法
     */
    public <E> Disposable execute(Observable<ApiResponse<E>> observable,
                                 BaseObserver<E> observer) {
        observable
                .map(new ResponseMapper<E>())
                .retryWhen(new TokenRetryFunction())
                .onErrorResumeNext(new ErrorResumeFunction<E>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        // This disposable is not registered anywhere, so the caller must dispose it to cancel the
        // request.
        return observer.getDisposable();
    }

}
