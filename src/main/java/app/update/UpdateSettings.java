package app.update;

import app.update.config.UpdateConfig;

/**
 * The settings of the update in progress, for the helpers in app.util2.
 */
public final class UpdateSettings {

    private static final UpdateSettings INSTANCE = new UpdateSettings();

    private UpdateConfig config = new UpdateConfig();

    public static UpdateSettings getInstance() {
        return INSTANCE;
    }

    public UpdateConfig getConfig() {
        return config;
    }

    void setConfig(UpdateConfig config) {
        this.config = config;
    }
}
