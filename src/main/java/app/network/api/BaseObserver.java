/*
 * Base RxJava observer for requests run through RequestHelper. It shows an optional loading dialog
 * when subscribed, dismisses it on the first item or on an error, and then calls onSuccess or
 * onFailure. Error toasts and the dialog both use a context held through a weak reference.
 */
package app.network.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.network.error.ApiError;

import com.jalvonor.common_lib.R;
import com.jalvonor.common_lib.base.activity.BaseActivity;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class BaseObserver<E> implements Observer<E> {

    public BaseNiceDialog loadingDialog;
    public WeakReference<Context> contextRef;
    public boolean showErrorToast;
    public Disposable disposable; // 订阅就需要取消回收

    /**
     * 订阅后返回成功结果
     *
     * @param ret ret
     */
    public abstract void onSuccess(E ret);

    /**
     * 连接失败或请求错误
     *
     * @param e 错误
     */
    public abstract void onFailure(ApiError e);

    /**
     * @param context       上下文
     * @param showLoading   是否显示加载框
     * @param showErrorToast 连接异常或请求异常是否Toast提示
     */
    public BaseObserver(Context context, boolean showLoading, boolean showErrorToast) {
        // Held weakly so a pending request does not keep the context reachable; contextRef.get()
        // can therefore return null.
        contextRef = new WeakReference<>(context);
        this.showErrorToast = showErrorToast;
        if (showLoading) {
            initLoadingDialog();
        }
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            // Cleared so a later onNext or onError skips the dismiss. The dialog is built only in
            // the constructor, so it is shown at most once per observer.
            loadingDialog = null;
        }
    }

    public final void initLoadingDialog() {
        loadingDialog = NiceDialog.init()
                .setTheme(R.style.MyDialog)
                .setLayoutId(R.layout.loading_layout)
                .setWidth(100)
                .setHeight(100)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setDimAmount(0);
    }

    public final void showLoadingDialog() {
        if (loadingDialog != null) {
            // The context must be a BaseActivity whenever showLoading was set, otherwise this cast
            // fails.
            loadingDialog.show(((BaseActivity) contextRef.get()).getSupportFragmentManager());
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored so RequestHelper can read the disposable as soon as subscribe returns.
        disposable = d;
        showLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();

        // Assumes every error reaching here is an ApiError; any other Throwable fails this cast.
        ApiError apiError = (ApiError) e;
        // No toast when the message is empty or the code is "200001"; onFailure still runs in
        // every case.
        if (showErrorToast && !TextUtils.isEmpty(apiError.getErrorMessage()) && !apiError.getCode().equals("200001")) {
            Toast.makeText(contextRef.get(), apiError.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        onFailure(apiError);
    }

    @Override
    public void onComplete() {
        // Do nothing
    }

    @Override
    public void onNext(E ret) {
        dismissLoading();

        onSuccess(ret);
    }
}
