package app.router;

import androidx.annotation.NonNull;

/**
 * Setters return a builder for chaining; start() launches the route.
 */
public interface RouteBuilder {

    RouteBuilder withExtra(Object extra);

    @NonNull
    RouteBuilder setRequestCode(int requestCode);

    @NonNull
    RouteBuilder withArgs(String... args);

    void start();
}
