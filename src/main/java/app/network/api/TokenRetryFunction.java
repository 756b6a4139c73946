package app.network.api;

import app.network.MessageEvent;
import app.network.error.ServerException;

import g.a.a0.n_2;
import g.a.l_2;
import g.a.q_2;
import n.a.a.c_2;

public class TokenRetryFunction implements n_2<l_2<? extends Throwable>, l_2<?>> {

    @Override
    public l_2<?> apply(l_2<? extends Throwable> observable) throws Exception {
        return observable.flatMap(new n_2<Throwable, q_2<?>>() {
            @Override
            public q_2<?> apply(Throwable throwable) throws Exception {
                // ResponseMapper throws ServerException only for code "401". Every throwable is
                // handed to l_2.error after the event is posted.
                if (throwable instanceof ServerException) {
                    // 401 错误时发送事件通知
                    c_2.c().k(new MessageEvent(throwable.getMessage()));
                }
                return l_2.error(throwable);
            }
        });
    }

}
