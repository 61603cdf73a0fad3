package fr.belradex.bdfext.desmography;

import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.CheckedNameSpace;


/**
 * Attributes of the "desmography" namespace: the relation type of a relation fiche and the
 * parameters of an atlas kept on its term thesaurus metadata.
 */
public final class DesmographySpace {

    public final static CheckedNameSpace NAMESPACE = CheckedNameSpace.build("desmography");
    /**
     * relationtype is written on each relation fiche by RelationEditor.createRelation. It is the
     * value by which relations of a given type are found.
     */
    public final static AttributeKey RELATIONTYPE_KEY = AttributeKey.build(NAMESPACE, "relationtype");
    public final static AttributeKey CONFIRMATIONWORD_KEY = AttributeKey.build(NAMESPACE, "confirmationword");
    public final static AttributeKey TABLEEXPORT_KEY = AttributeKey.build(NAMESPACE, "tableexport");
    public final static AttributeKey HOME_KEY = AttributeKey.build(NAMESPACE, "home");

    private DesmographySpace() {
    }

}
