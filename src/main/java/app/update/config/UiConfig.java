package app.update.config;

/**
 * The look of the update dialog. uiType "CUSTOM" (the only one used) shows the layout layoutId.
 */
public class UiConfig {

    public final String uiType;
    public final int layoutId;

    public UiConfig(String uiType, int layoutId) {
        this.uiType = uiType;
        this.layoutId = layoutId;
    }
}
