package app.router;

/**
 * Receives the outcome of a route as a code and a RouteResult.
 */
public interface ResultHandler {

    /**
     * 返回结果
     * @param code   结果码
     * @param result 返回值
     */
    void onResult(int code, RouteResult result);
}
