/*
 * Builds a ComptagenInfo over the scarabe-cours test data and checks which banques get a
 * contrepartie compte. The core alias holder maps the banque corpus and the banque thesaurus. The
 * comptagen holder maps the plancomptable thesaurus. The builder gets both holders and a French
 * Lang in one call, and the result is queried in two ways: by banque code and by compte numero.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenInfo;
import fr.belradex.bdfserver.runner.Runner;

import java.nio.file.Path;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.localisation.Lang;

import org.junit.jupiter.api.Test;

public class ComptagenInfoBuilderTest {

    @Test
    public void eachBanqueGetsItsCrossedCompteUnlessFlaggedWithoutContrepartie() throws Exception {
        Fichotheque fichotheque = new Runner(Path.of("src/test/resources/scarabe-cours")).getBdfServer().getFichotheque();
        AliasHolder core = AliasHolder.newInstance();
        core.putCorpus("banque", (Corpus) fichotheque.getSubset(SubsetKey.build(SubsetKey.CATEGORY_CORPUS, "banque")));
        core.putThesaurus("banque", (Thesaurus) fichotheque.getSubset(SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, "banque")));
        AliasHolder comptagen = AliasHolder.newInstance();
        comptagen.putThesaurus("plancomptable", (Thesaurus) fichotheque.getSubset(SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, "plancomptable")));
        ComptagenInfo info = ComptagenInfoBuilder.build(core, comptagen, Lang.build("fr"));
        // Banque code CC is expected to resolve to compte 512, whose French libelle is Banque.
        assertEquals("512 Banque", info.getContrepartie("CC").getNumero() + " " + info.getContrepartie("CC").getLibelle());
        // CAI and LIV are expected to get no contrepartie, so getContrepartie answers null for
        // them rather than failing.
        assertNull(info.getContrepartie("CAI"));
        assertNull(info.getContrepartie("LIV"));
        // isContrepartie is keyed by compte numero, not by banque code: 512 is a contrepartie and
        // 6064 is not.
        assertTrue(info.isContrepartie("512"));
        assertFalse(info.isContrepartie("6064"));
    }

}
