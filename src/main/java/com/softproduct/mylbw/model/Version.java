/*
 * Immutable licensed version as read from a grant's versions array. documentId is a boxed Long,
 * though LicenseManager fills it from getLong and so never leaves it null.
 */
package com.softproduct.mylbw.model;

/**
 * A licensed version of a document; the owner holds it for good.
 */
public class Version {
    private final long versionId;
    private final Long documentId;
    private final boolean owner;

    public Version(long versionId, Long documentId, boolean owner) {
        this.versionId = versionId;
        this.documentId = documentId;
        this.owner = owner;
    }

    public long getVersionId() {
        return versionId;
    }

    public Long getDocumentId() {
        return documentId;
    }

    public boolean isOwner() {
        return owner;
    }
}
