/* Stand-in for the host data model's Addenda: a set of documents (here not one of the stand-in's subset categories). */
package net.fichotheque.addenda;

import java.util.LinkedHashMap;
import java.util.Map;


public class Addenda {

    private final String name;
    private final Map<Integer, Document> documentMap = new LinkedHashMap<Integer, Document>();

    public Addenda(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Document getDocumentById(int id) {
        return documentMap.get(id);
    }

    /**
     * Host side.
     */
    public Document createDocument(int id, String basename) {
        Document document = new Document(id, basename);
        documentMap.put(id, document);
        return document;
    }

}
