package app.router;

import androidx.annotation.NonNull;

/**
 * Setters return a builder for chaining; start() checks the permissions and answers the callback.
 */
public interface RouteBuilder {

    RouteBuilder withCallback(Object callback);

    @NonNull
    RouteBuilder setRequestCode(int requestCode);

    @NonNull
    RouteBuilder withPermissions(String... permissions);

    void start();
}
