/*
 * Wraps one document id listed under a licence category group.
 */
package unnamed;

public class DocumentRef {
    private final Long documentId;

    public DocumentRef(Long documentId) {
        this.documentId = documentId;
    }

    public Long getDocumentId() {
        return documentId;
    }
}
