package app.router;

/**
 * A pending route that the ResultHandler lets go on or stops.
 */
public interface RouteResult {
    void cancel();

    void resume();
}
