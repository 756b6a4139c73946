/*
 * Unwraps a response envelope. Code "200" yields getData, "401" throws ServerException, and any
 * other code, including a missing one, throws ApiException; for example, "500" with message "x"
 * becomes ApiException("500", "x").
 */
package app.network.api.mapper;

import app.network.ApiResponse;
import app.network.error.ApiException;
import app.network.error.ServerException;

import io.reactivex.functions.Function;

/**
 * 服务器返回正常结果转换
 */
public class ResponseMapper<E> implements Function<ApiResponse<E>, E> {

    @Override
    public E apply(ApiResponse<E> wrapper) {
        if (!"200".equals(wrapper.getErrorCode())) {
            if ("401".equals(wrapper.getErrorCode())) {
                throw new ServerException(wrapper.getErrorCode(), wrapper.getMessage());
            }
            throw new ApiException(wrapper.getErrorCode(), wrapper.getMessage());
        }

        return wrapper.getData();
    }
}
