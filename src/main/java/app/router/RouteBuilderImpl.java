package app.router;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.router.launch.ActivityLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks the permissions given by withPermissions and reports them to the ListCallback given by
 * withCallback: onChecked with all of them when each is granted, otherwise onUnchecked with the
 * missing ones, which are then asked from the user when the context is an Activity.
 */
public class RouteBuilderImpl implements RouteBuilder {

    public ActivityLauncher launcher;
    public Object callback;
    public int requestCode;
    public String[] permissions = new String[0];

    public RouteBuilderImpl(ActivityLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public RouteBuilder withCallback(Object callback) {
        this.callback = callback;
        return this;
    }

    @NonNull
    @Override
    public RouteBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @NonNull
    @Override
    public RouteBuilder withPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public void start() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(launcher.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!(callback instanceof ListCallback)) {
            return;
        }
        if (denied.isEmpty()) {
            ((ListCallback) callback).onChecked(requestCode, Arrays.asList(permissions));
        } else {
            ((ListCallback) callback).onUnchecked(requestCode, denied);
            if (launcher.getContext() instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) launcher.getContext(), denied.toArray(new String[0]), requestCode);
            }
        }
    }
}
