/*
 * Replaces any error reaching onErrorResumeNext with the result of
 * ExceptionHandler.handleException, so observers receive that converted error instead of the raw
 * throwable.
 */
package app.network.api.mapper;

import app.network.error.ExceptionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 错误统一转换
 */
public class ErrorResumeFunction<E> implements Function<Throwable, ObservableSource<? extends E>> {

    @Override
    public ObservableSource<? extends E> apply(Throwable throwable) {
        return Observable.error(ExceptionHandler.handleException(throwable));
    }
}
