/*
 * Pairs a licensed category with references to its documents. LicenseManager builds one per entry
 * of a grant's categoryGroups array.
 */
package unnamed;

import com.softproduct.mylbw.model.Category;

import java.util.List;

/**
 * A licensed category and the documents filed under it.
 */
public class CategoryGroup {
    private final Category category;
    /**
     * One DocumentRef per id in the grant's documents array, kept in that order.
     */
    private final List<DocumentRef> documents;

    public CategoryGroup(Category category, List<DocumentRef> documents) {
        this.category = category;
        this.documents = documents;
    }

    public Category getCategory() {
        return category;
    }

    public List<DocumentRef> getDocuments() {
        return documents;
    }
}
