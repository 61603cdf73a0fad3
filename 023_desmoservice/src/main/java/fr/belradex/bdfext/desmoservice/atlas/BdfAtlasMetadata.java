/*
 * Holds the atlas-level metadata of a BdfAtlas. This covers its working languages, read once from
 * the "atlas_langs" field of the atlas fiche, and a generation-date attribute stamped at creation.
 * It also holds a title term backed by the atlas motcle. Attribute definitions come from the
 * standard AtlasAttributes tables, and the list of custom definitions is always empty. Instances
 * are built only through init, which BdfAtlas.init calls.
 */
package fr.belradex.bdfext.desmoservice.atlas;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.AtlasUtils;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.event.AtlasMetadataListener;
import net.cybenix.atlas.metadata.AtlasAttributeDefList;
import net.cybenix.atlas.metadata.AtlasMetadata;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.FicheItems;
import net.fichotheque.corpus.fiche.Langue;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.attr.AttributesCache;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.Langs;
import net.ixsavex.util.localisation.LangsUtils;
import net.ixsavex.util.text.Labels;

class BdfAtlasMetadata implements AtlasMetadata {

    /**
     * Formats the generation date in GMT with a literal 'Z' suffix and comma-separated
     * milliseconds.
     */
    private static final DateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss,SSS'Z'");

    static {
        ISO_FORMAT.setTimeZone(new SimpleTimeZone(0, "GMT"));
    }
    private final BdfAtlas bdfAtlas;
    private final Titre titre;
    private Langs workingLangs;
    private final AttributesCache attributesCache = new AttributesCache();

    private BdfAtlasMetadata(BdfAtlas bdfAtlas, Motcle motcle) {
        this.bdfAtlas = bdfAtlas;
        this.titre = new Titre(motcle);
    }

    /**
     * The date is taken when the atlas is initialised, not when the metadata is read. Language
     * items that are not Langue values are skipped, and a missing field leaves workingLangs as the
     * empty Langs.
     */
    static BdfAtlasMetadata init(BdfAtlas bdfAtlas, Motcle motcle, AliasHolder coreAliasHolder) {
        String currentDate = ISO_FORMAT.format(new Date());
        BdfAtlasMetadata metadata = new BdfAtlasMetadata(bdfAtlas, motcle);
        FicheItems langsList = (FicheItems) bdfAtlas.atlasFichePointeur.getValue(coreAliasHolder.getCorpusField("atlas_langs"));
        Langs workingLangs = LangsUtils.EMPTY_LANGS;
        if (langsList != null) {
            int count = langsList.size();
            List<Lang> result = new ArrayList<Lang>();
            for (int i = 0; i < count; i++) {
                FicheItem ficheItem = langsList.get(i);
                if (ficheItem instanceof Langue) {
                    result.add(((Langue) ficheItem).getLang());
                }
            }
            workingLangs = LangsUtils.fromCollection(result);
        }
        metadata.workingLangs = workingLangs;
        AttributeBuilder dateAttributeBuilder = new AttributeBuilder(AtlasAttributes.GENERATION_DATE_KEY);
        dateAttributeBuilder.addValue(currentDate);
        // Stored in the attribute cache, so getAttributes includes the generation date from the
        // start.
        metadata.putAttribute(dateAttributeBuilder.toAttribute());
        return metadata;
    }

    public Atlas getAtlas() {
        return bdfAtlas;
    }

    public Term getTitre() {
        return titre;
    }

    public void addAtlasMetadataListener(AtlasMetadataListener atlasMetadataListener) {

    }

    public void removeAtlasMetadataListener(AtlasMetadataListener atlasMetadataListener) {

    }

    public Attributes getAttributes() {
        return attributesCache.getAttributes();
    }

    public Langs getWorkingLangs() {
        return workingLangs;
    }

    public AttributeDef getAttributeDef(AttributeKey attributeKey) {
        return AtlasAttributes.getStandardAttributeDef(attributeKey);
    }

    public List<AttributeDef> getAttributeListByScope(String scope) {
        return AtlasAttributes.getStandardAttributeDefList(scope);
    }

    public AtlasAttributeDefList getAtlasAttributeDefList() {
        return AtlasUtils.EMPTY_ATLASATTRIBUTEDEFLIST;
    }

    /**
     * Package-private so only atlas code can add attributes; returns the cache's result for the
     * put.
     */
    boolean putAttribute(Attribute attribute) {
        return attributesCache.putAttribute(attribute);
    }

    /**
     * Title term of the atlas. Its type and code are both 8, the code under which BdfAtlas.getTerm
     * caches it. Labels and attributes are read from the atlas motcle on each call, so they follow
     * its current state.
     */
    private class Titre implements Term {

        private final Motcle motcle;

        private Titre(Motcle motcle) {
            this.motcle = motcle;
        }

        public Atlas getAtlas() {
            return bdfAtlas;
        }

        public short getTermType() {
            return 8;
        }

        public Attributes getAttributes() {
            return motcle.getAttributes();
        }

        public int getCode() {
            return 8;
        }

        public Labels getLabels() {
            return motcle.getLabels();
        }
    }

}
