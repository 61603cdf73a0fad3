/*
 * Holds the metadata of one BdfAtlas: a titre term built on the atlas motcle, the working
 * languages read from the atlas fiche, and an attribute set that init seeds with a generation
 * date. Instances come only from init, which reads through bdfAtlas.atlasFichePointeur, so the
 * atlas must have that pointer set before calling it. Attribute definitions come from the standard
 * AtlasAttributes lists, not from fiche data, and the atlas-specific definition list is always the
 * empty constant.
 */
package fr.belradex.bdfext.desmoservice.atlas;

import fr.belradex.bdfext.desmoservice.api.CoreAlias;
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
     * Pattern of year-month-day, 'T', hours:minutes:seconds, a comma and milliseconds, then a
     * literal Z; the static block fixes the zone at zero offset so that Z matches the printed
     * time.
     */
    private final static DateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss,SSS'Z'");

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
     * Only Langue items of the languages field are kept, in field order; other items are skipped,
     * and a missing field leaves EMPTY_LANGS. The generation date is the moment init runs, stored
     * as a single-value attribute under GENERATION_DATE_KEY.
     */
    static BdfAtlasMetadata init(BdfAtlas bdfAtlas, Motcle motcle, AliasHolder coreAliasHolder) {
        String currentDate = ISO_FORMAT.format(new Date());
        BdfAtlasMetadata metadata = new BdfAtlasMetadata(bdfAtlas, motcle);
        FicheItems langsList = (FicheItems) bdfAtlas.atlasFichePointeur.getValue(coreAliasHolder.getCorpusField(CoreAlias.ATLAS_LANGS));
        Langs workingLangs = LangsUtils.EMPTY_LANGS;
        if (langsList != null) {
            List<Lang> result = new ArrayList<Lang>();
            for (FicheItem ficheItem : langsList) {
                if (ficheItem instanceof Langue) {
                    result.add(((Langue) ficheItem).getLang());
                }
            }
            workingLangs = LangsUtils.fromCollection(result);
        }
        metadata.workingLangs = workingLangs;
        AttributeBuilder dateAttributeBuilder = new AttributeBuilder(AtlasAttributes.GENERATION_DATE_KEY);
        dateAttributeBuilder.addValue(currentDate);
        metadata.putAttribute(dateAttributeBuilder.toAttribute());
        return metadata;
    }

    @Override
    public Atlas getAtlas() {
        return bdfAtlas;
    }

    @Override
    public Term getTitre() {
        return titre;
    }

    @Override
    public void addAtlasMetadataListener(AtlasMetadataListener atlasMetadataListener) {
    }

    @Override
    public void removeAtlasMetadataListener(AtlasMetadataListener atlasMetadataListener) {
    }

    @Override
    public Attributes getAttributes() {
        return attributesCache.getAttributes();
    }

    @Override
    public Langs getWorkingLangs() {
        return workingLangs;
    }

    @Override
    public AttributeDef getAttributeDef(AttributeKey attributeKey) {
        return AtlasAttributes.getStandardAttributeDef(attributeKey);
    }

    @Override
    public List<AttributeDef> getAttributeListByScope(String scope) {
        return AtlasAttributes.getStandardAttributeDefList(scope);
    }

    @Override
    public AtlasAttributeDefList getAtlasAttributeDefList() {
        return AtlasUtils.EMPTY_ATLASATTRIBUTEDEFLIST;
    }

    /**
     * Used by init to store the generation date; the result is whatever
     * AttributesCache.putAttribute reports.
     */
    boolean putAttribute(Attribute attribute) {
        return attributesCache.putAttribute(attribute);
    }


    /**
     * Term for the atlas title with type and code fixed at 8, the code BdfAtlas.getTerm maps to
     * getTitre. Labels and attributes are fetched from the atlas motcle on every call rather than
     * held in fields of their own.
     */
    private class Titre implements Term {

        private final Motcle motcle;

        private Titre(Motcle motcle) {
            this.motcle = motcle;
        }

        @Override
        public Atlas getAtlas() {
            return bdfAtlas;
        }

        @Override
        public short getTermType() {
            return 8;
        }

        @Override
        public Attributes getAttributes() {
            return motcle.getAttributes();
        }

        @Override
        public int getCode() {
            return 8;
        }

        @Override
        public Labels getLabels() {
            return motcle.getLabels();
        }

    }

}
