package com.app.main.widget.tab;

/**
 * A tab that is only a title.
 */
public class SimpleTabEntity implements TabEntity {

    private final String title;

    public SimpleTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
