package app.router.launch;

import android.content.Context;
import android.content.Intent;

/**
 * Starts activities from an Intent and exposes the context used to start them.
 */
public interface Launcher {

    void startActivity(Intent intent);

    Context getContext();
}
