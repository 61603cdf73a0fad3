/*
 * Manages the "chapitre" thesaurus as a tree of chapters and sub-chapters, with all edits made
 * through one edit session that is opened in the constructor and closed by close(). First-level
 * chapters are named with single letters from getLettre, and sub-chapters are named with their
 * parent's idalpha, a dot and a 1-based number. To reorder, the code first renames the affected
 * motcles to temporary "zzzz_" + id names so that new names cannot collide, then assigns names in
 * token order, sorts, and gives any motcle left with a temporary name the next free names. Labels
 * are written in French only.
 */
package fr.belradex.bdfext.manuel.instructions;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.text.ParseException;
import java.util.List;

import net.fichotheque.ExistingIdException;
import net.fichotheque.Fichotheque;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.ParentRecursivityException;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.thesaurus.ThesaurusEditor;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.CleanedString;

public class ThesaurusCommands implements AutoCloseable {

    /**
     * Every label written or removed here uses this language, so labels in other languages are
     * left untouched.
     */
    private static final Lang DEFAULT_LANG = Lang.build("fr");
    BdfServer bdfServer;
    EditSession editSession;
    Fichotheque fichotheque;
    FichothequeEditor fichothequeEditor;
    Thesaurus chapitre;
    ThesaurusEditor chapitreEditor;

    public ThesaurusCommands(BdfServer bdfServer, BdfUser bdfUser) {
        this.bdfServer = bdfServer;
        this.fichotheque = bdfServer.getFichotheque();
        // All edits below go through this session's editor, until close; "chapitre" must exist as a thesaurus.
        this.editSession = bdfServer.initEditSession(bdfUser, "ext:Utils/Manuel");
        this.fichothequeEditor = editSession.getFichothequeEditor();
        this.chapitre = fichotheque.getThesaurus("chapitre");
        this.chapitreEditor = fichothequeEditor.getThesaurusEditor(chapitre);
    }

    @Override
    public void close() {
        editSession.close();
    }

    public void addNouveauChapitre(CleanedString lib) {
        // The new letter comes from the current first-level count: with three chapters, index 3
        // gives "D".
        String idalpha = getLettre(chapitre.getFirstLevelList().size());
        try {
            Motcle motcle = chapitreEditor.createMotcle(-1, idalpha);
            chapitreEditor.putLabel(motcle, DEFAULT_LANG, lib);
        } catch (ExistingIdException eie) {
            throw new IllegalStateException(eie);
        } catch (ParseException pe) {
            throw new IllegalStateException(pe);
        }
    }

    public void changeLibelle(int id, CleanedString lib) {
        Motcle motcle = chapitre.getMotcleById(id);
        // A null label removes the French label instead of writing an empty one.
        if (lib == null) {
            chapitreEditor.removeLabel(motcle, DEFAULT_LANG);
        } else {
            chapitreEditor.putLabel(motcle, DEFAULT_LANG, lib);
        }
    }

    public void ajoutSouschapitre(int id, CleanedString lib) {
        if (lib == null) {
            return;
        }
        Motcle motcle = chapitre.getMotcleById(id);
        // Numbering follows the current child count: a parent "B" with two children gives "B.3".
        int num = motcle.getChildList().size() + 1;
        String idalpha = motcle.getIdalpha() + "." + num;
        try {
            Motcle sousMotcle = chapitreEditor.createMotcle(-1, idalpha);
            chapitreEditor.putLabel(sousMotcle, DEFAULT_LANG, lib);
            // The motcle is created first and only then attached to the parent, so a failure
            // before this line leaves it in the thesaurus with no parent.
            chapitreEditor.setParent(sousMotcle, motcle);
        } catch (ExistingIdException eie) {
            throw new IllegalStateException(eie);
        } catch (ParseException pe) {
            throw new IllegalStateException(pe);
        } catch (ParentRecursivityException pre) {
            throw new IllegalStateException(pre);
        }
    }

    /**
     * Each token is "id=..."; only the part before '=' is used. Listed first-level chapters get
     * letters A, B, C... in token order; tokens without '=', with a non-numeric or unknown id or
     * naming a sub-chapter are skipped. A repeated id is renamed again, leaving the earlier
     * letter unused.
     */
    public void changeChapitreOrder(String[] tokens) {
        int ln = tokens.length;
        if (ln == 0) {
            return;
        }
        List<Motcle> motcleList = chapitre.getFirstLevelList();
        // This renames the listed chapters and, through recursion, every descendant, so no letter
        // chosen below can clash with an existing name.
        setTempIdalpha(motcleList);
        int p = 0;
        for (int i = 0; i < ln; i++) {
            String s = tokens[i];
            int idx = s.indexOf('=');
            if (idx == -1) {
                continue;
            }
            try {
                int motcleid = Integer.parseInt(s.substring(0, idx).trim());
                Motcle motcle = chapitre.getMotcleById(motcleid);
                if (motcle == null || motcle.getParent() != null) {
                    continue;
                }
                try {
                    // p counts the letters given so far, so the next listed chapter gets the next
                    // letter.
                    chapitreEditor.setIdalpha(motcle, getLettre(p));
                    p++;
                } catch (ExistingIdException eie) {
                    throw new IllegalStateException(eie);
                } catch (ParseException pe) {
                    throw new IllegalStateException(pe);
                }
            } catch (NumberFormatException nfe) {
                // tokens without a numeric id are ignored
            }
        }
        // Sorting with a null parent applies to the first level, using the new idalphas.
        ThesaurusUtils.sortByIdalpha(chapitreEditor, null, false);
        List<Motcle> nvMotcleList = chapitre.getFirstLevelList();
        int i = 0;
        for (Motcle motcle : nvMotcleList) {
            String idalpha = motcle.getIdalpha();
            if (idalpha.startsWith("zzzz_")) {
                try {
                    // Unlisted chapters continue after the listed ones: if two tokens matched, p
                    // is 2 and the first leftover chapter becomes "C".
                    chapitreEditor.setIdalpha(motcle, getLettre(i + p));
                    i++;
                } catch (ExistingIdException | ParseException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Every sub-chapter still has a temporary name from setTempIdalpha, so each chapter's
        // children are numbered again from 1 under the chapter's new letter, e.g. "C.1", "C.2".
        for (Motcle motcle : nvMotcleList) {
            testSouschapitre(motcle, 1);
        }
    }

    public void changeSouschapitreOrder(int parentId, String[] tokens) {
        int ln = tokens.length;
        Motcle parent = chapitre.getMotcleById(parentId);
        if (parent == null) {
            return;
        }
        // Read after the parent keeps its own idalpha, because only the children are renamed
        // below.
        String prefixe = parent.getIdalpha() + ".";
        List<Motcle> motcleList = parent.getChildList();
        // This renames the children and their descendants, not the parent.
        setTempIdalpha(motcleList);
        // Numbering starts at 1, so the first listed child of "B" becomes "B.1".
        int p = 1;
        for (int i = 0; i < ln; i++) {
            String s = tokens[i];
            int idx = s.indexOf('=');
            if (idx == -1) {
                continue;
            }
            try {
                int motcleid = Integer.parseInt(s.substring(0, idx).trim());
                Motcle motcle = chapitre.getMotcleById(motcleid);
                // Only direct children of this parent are renamed; motcles under other parents are
                // skipped.
                if (motcle == null || motcle.getParent() != parent) {
                    continue;
                }
                try {
                    chapitreEditor.setIdalpha(motcle, prefixe + p);
                    p++;
                } catch (ExistingIdException eie) {
                    throw new IllegalStateException(eie);
                } catch (ParseException pe) {
                    throw new IllegalStateException(pe);
                }
            } catch (NumberFormatException nfe) {
                // tokens without a numeric id are ignored
            }
        }
        ThesaurusUtils.sortByIdalpha(chapitreEditor, parent, false);
        // Children that were not listed continue from p: with two listed, the rest become "B.3",
        // "B.4" in their sorted order. With no tokens, every child is numbered from 1.
        testSouschapitre(parent, p);
    }

    /**
     * decalage is the first number to use. Only children that still have a "zzzz_" name are
     * renamed, in child-list order, and each rename increments it.
     */
    private void testSouschapitre(Motcle parent, int decalage) {
        String prefixe = parent.getIdalpha() + ".";
        for (Motcle motcle : parent.getChildList()) {
            String idalpha = motcle.getIdalpha();
            if (idalpha.startsWith("zzzz_")) {
                try {
                    chapitreEditor.setIdalpha(motcle, prefixe + decalage);
                    decalage++;
                } catch (ExistingIdException eie) {
                    throw new IllegalStateException(eie);
                } catch (ParseException pe) {
                    throw new IllegalStateException(pe);
                }
            }
        }
    }

    public static void sort(ThesaurusEditor thesaurusEditor, Motcle parent) {
    }

    public static String getLettre(int index) {
        StringBuilder buf = new StringBuilder();
        // 65 is 'A', so 0 gives "A" and 25 gives "Z"; only indexes 0 to 25 give a letter.
        buf.append((char) (index + 65));
        return buf.toString();
    }

    private void setTempIdalpha(List<Motcle> motcleList) {
        for (Motcle motcle : motcleList) {
            try {
                // Motcle ids are distinct, so each temporary name is unique and a clash is treated
                // as impossible.
                chapitreEditor.setIdalpha(motcle, "zzzz_" + motcle.getId());
            } catch (ExistingIdException | ParseException e) {
                throw new ShouldNotOccurException(e);
            }
            // The recursion is depth-first, so the whole subtree gets temporary names.
            setTempIdalpha(motcle.getChildList());
        }
    }

}
