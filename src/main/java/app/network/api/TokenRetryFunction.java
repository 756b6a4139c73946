/*
 * retryWhen handler that never retries. Each upstream error that is a ServerException first posts
 * a MessageEvent on the default EventBus. Every error is then re-emitted as an error, which ends
 * the retry stream and passes the throwable on to ErrorResumeFunction. The post happens on the
 * thread where the error arose, which is the io scheduler in RequestHelper's chain.
 */
package app.network.api;

import app.network.MessageEvent;
import app.network.error.ServerException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import org.greenrobot.eventbus.EventBus;

public class TokenRetryFunction implements Function<Observable<? extends Throwable>, Observable<?>> {

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
        return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                // ResponseMapper throws ServerException only for code "401". Every throwable is
                // handed to Observable.error after the event is posted.
                if (throwable instanceof ServerException) {
                    // 401 错误时发送事件通知
                    EventBus.getDefault().post(new MessageEvent(throwable.getMessage()));
                }
                return Observable.error(throwable);
            }
        });
    }

}
