/*
 * Immutable news item, built by NewsServerRepository.parse from the server's JSON. Each filter
 * field is null when the item has no such filter, which is why filterVersion is a boxed Long
 * rather than a long.
 */
package com.softproduct.mylbw.model;

/**
 * A news item from the news server. A filter version or category, when set, limits it to licences
 * that hold that version or category.
 */
public class News {
    private final long id;
    private final String title;
    private final Long filterVersion;
    private final String filterCategory;

    public News(long id, String title, Long filterVersion, String filterCategory) {
        this.id = id;
        this.title = title;
        this.filterVersion = filterVersion;
        this.filterCategory = filterCategory;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Long getFilterVersion() {
        return filterVersion;
    }

    public String getFilterCategory() {
        return filterCategory;
    }
}
