package app.network.api.mapper;

import app.network.error.ExceptionHandler;

import g.a.a0.n_2;
import g.a.l_2;
import g.a.q_2;

/**
 * 错误统一转换
 */
public class ErrorResumeFunction<E> implements n_2<Throwable, q_2<? extends E>> {

    @Override
    public q_2<? extends E> apply(Throwable throwable) {
        // Every upstream error is replaced by whatever ExceptionHandler.handleException returns.
        return l_2.error(ExceptionHandler.handleException(throwable));
    }
}
