package app.update.listener;

import android.view.View;

import app.update.config.UiConfig;
import app.update.config.UpdateConfig;

/**
 * Fills the update dialog's custom layout before it shows.
 */
public interface OnBindViewListener {

    void bindViews(View downloadDialog, UpdateConfig updateConfig, UiConfig uiConfig);
}
