package fr.belradex.bdfext.scarabe;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.CheckedNameSpace;

/**
 * The attributes of the "scarabe" namespace the comptagen export reads: on a banque motcle,
 * scarabe:withoutcontrepartie (present: the banque gets no contrepartie compte); on a comptetiers
 * motcle, scarabe:regroupement (the numero of its general compte); on a ligne corpus,
 * scarabe:shorttitle (the key of the propriete field giving a ligne's short title).
 */
public final class ScarabeSpace {

    /**
     * This namespace is shared by all three keys. Renaming it or a key stops existing attributes
     * in the data from being found.
     */
    public final static CheckedNameSpace SCARABE_NAMESPACE = CheckedNameSpace.build("scarabe");
    public final static AttributeKey WITHOUT_CONTREPARTIE = AttributeKey.build(SCARABE_NAMESPACE, "withoutcontrepartie");
    public final static AttributeKey TIERS_REGROUPEMENT = AttributeKey.build(SCARABE_NAMESPACE, "regroupement");
    public final static AttributeKey SHORT_TITLE_KEY = AttributeKey.build(SCARABE_NAMESPACE, "shorttitle");

    private ScarabeSpace() {

    }

    /**
     * Only presence counts: the attribute's values are never read.
     */
    public static boolean isWithoutContrepartie(Motcle banqueMotcle) {
        return (banqueMotcle.getAttributes().getAttribute(WITHOUT_CONTREPARTIE) != null);
    }

    /**
     * Empty when the motcle has no such attribute.
     */
    public static String getTiersRegroupement(Motcle comptetiersMotcle) {
        Attribute attribute = comptetiersMotcle.getAttributes().getAttribute(TIERS_REGROUPEMENT);
        // Only the first value is used, trimmed.
        return (attribute == null) ? "" : attribute.getFirstValue().trim();
    }

}
