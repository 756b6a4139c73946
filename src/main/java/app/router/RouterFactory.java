package app.router;

import android.content.Context;

import androidx.annotation.NonNull;

import app.router.launch.ActivityLauncher;

public class RouterFactory {

    /**
     * Each call makes a new launcher and builder bound to the given context.
     */
    public static @NonNull RouteBuilder create(@NonNull Context context){
        ActivityLauncher launcher = new ActivityLauncher(context);
        return new RouteBuilderImpl(launcher);
    }
}
