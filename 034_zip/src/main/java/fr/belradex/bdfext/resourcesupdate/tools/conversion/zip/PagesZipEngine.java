package fr.belradex.bdfext.resourcesupdate.tools.conversion.zip;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.fiche.Section;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.format.FormatSource;
import net.fichotheque.format.formatters.FicheBlockFormatter;
import net.fichotheque.pointeurs.FichePointeur;
import net.ixsavex.util.localisation.Lang;

public final class PagesZipEngine {

    private final static FieldKey pageFieldKey = FieldKey.build((short) 1, "page");
    private final static FieldKey sectionFieldKey = FieldKey.build((short) 3, "section");
    private final static String formatterName = "pages";

    private PagesZipEngine() {
    }

    public static void zip(FormatSource formatSource, ZipOutputStream zipOutputStream) throws IOException {
        BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(zipOutputStream, "UTF-8"));
        FicheBlockFormatter ficheBlockFormatter = formatSource.getFormatContext().getFicheBlockFormatter(formatterName);
        FichePointeur fichePointeur = (FichePointeur) formatSource.getSubsetItemPointeur();
        Set<String> existingSet = new HashSet<String>();
        for (FicheMeta ficheMeta : ((Corpus) fichePointeur.getSubset()).getFicheMetaList()) {
            Lang lang = ficheMeta.getLang();
            if (lang == null) {
                continue;
            }
            fichePointeur.setCurrentSubsetItem(ficheMeta);
            Item page = (Item) fichePointeur.getValue(pageFieldKey);
            if (page == null) {
                continue;
            }
            Section section = (Section) fichePointeur.getValue(sectionFieldKey);
            if (section == null) {
                continue;
            }
            String path = lang.toString() + "/" + page.getValue() + ".html";
            if (existingSet.contains(path)) {
                continue;
            }
            existingSet.add(path);
            zipOutputStream.putNextEntry(new ZipEntry(path));
            String text = ficheBlockFormatter.formatFicheBlocks(section, formatSource, ficheMeta.getCorpus().getSubsetKey());
            bufWriter.write(text);
            bufWriter.flush();
        }
    }

}
