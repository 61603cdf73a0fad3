/*
 * Builds and caches measured text boxes that draw terms as labelled boxes. getTextBox keeps one
 * BoxesBuffer per term code, which wraps the term's label once and creates one box per box type on
 * first request. Each box asks for a BoxSkin, and skins are cached per BoxSkinKey, so terms with
 * the same family or parent share a skin. Fonts and wrapping limits are read from the session
 * configuration by the constructor and by clearBuffer(), so configuration changes apply only after
 * that call.
 */
package net.cybenix.atlas.boxes;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.session.Session;
import net.cybenix.atlas.session.SessionConf;
import net.cybenix.atlas.session.SessionConfKeys;
import net.cybenix.atlas.session.SessionUtils;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.StructureUtils;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.StringUtils;

public class DefaultTextBoxManager implements TextBoxManager, SessionConfKeys {

    /**
     * Maps a term code to its cached label and boxes; entries appear on first request and are
     * removed only by the clearBuffer methods.
     */
    private final Map<Integer, BoxesBuffer> boxesBufferMap = new HashMap<Integer, BoxesBuffer>();
    /**
     * Skins shared across terms; only clearBuffer() empties this map, so a changed family or
     * parent colour shows only after that call.
     */
    private Map<BoxSkinKey, BoxSkin> boxSkinMap = new HashMap<BoxSkinKey, BoxSkin>();
    private Session session;
    /**
     * Never displayed; it only supplies FontMetrics for measuring label lines.
     */
    private Container referenceContainer = new Container();
    /**
     * These defaults are replaced by initConfBuffer from the constructor; lineMax is -1 whenever
     * line limitation is switched off.
     */
    private int lineMax = -1;
    private int lineLength = 21;
    private int chapeauLength = 33;
    private Font bordureFont;
    private Font liaisonFont;
    private Lang workingLang;
    private boolean defaultLib;

    public DefaultTextBoxManager(Session session) {
        this.session = session;
        initConfBuffer();
    }

    /**
     * Builds the buffer on first use, which needs the code to resolve to a term in the session;
     * later calls with that code reuse the wrapped label and any boxes already built.
     */
    public TextBox getTextBox(short textBoxType, int code) {
        BoxesBuffer boxes = boxesBufferMap.get(code);
        if (boxes == null) {
            boxes = new BoxesBuffer(code);
            boxesBufferMap.put(code, boxes);
        }
        return boxes.getTextBox(textBoxType);
    }

    public Session getSession() {
        return session;
    }

    /**
     * Drops every cached box and skin and rereads the configuration, so new fonts, line lengths
     * and language apply to boxes built afterwards.
     */
    public void clearBuffer() {
        boxesBufferMap.clear();
        boxSkinMap.clear();
        initConfBuffer();
    }

    /**
     * Forgets only this term's boxes, for instance after its label changed; skins stay cached
     * because they are keyed by family or parent, not by term.
     */
    public void clearBuffer(Term term) {
        boxesBufferMap.remove(term.getCode());
    }

    private void initConfBuffer() {
        SessionConf sessionConf = session.getSessionConf();
        boolean limitation = sessionConf.getBoolean("skin.linelimitation");
        if (limitation) {
            lineMax = sessionConf.getPositiveInteger("skin.linemax");
        } else {
            lineMax = -1;
        }
        lineLength = sessionConf.getPositiveInteger("skin.linelength");
        chapeauLength = sessionConf.getPositiveInteger("skin.chapeaulength");
        bordureFont = sessionConf.getFont("skin.font.bordure");
        liaisonFont =  sessionConf.getFont("skin.font.liaison");
        workingLang =  sessionConf.getLang("lang.current");
        defaultLib =  sessionConf.getBoolean("lang.defaultlib");
    }

    /**
     * Bordure and chapeau types get fixed skins whatever the term is. Other types choose a skin by
     * the term's class, and a term that is neither a descripteur nor a contexte falls back to the
     * bordure skin.
     */
    private BoxSkin getBoxSkin(short textBoxType, int code) {
        if (textBoxType == TextBoxManager.BORDURE_TYPE) {
            return getBordureBoxSkin();
        } else if (textBoxType == TextBoxManager.CHAPEAU_TYPE) {
            return getChapeauBoxSkin();
        }
        Term term = SessionUtils.getTerm(session, code);
        if (term instanceof Descripteur) {
            return getBoxSkin((Descripteur) term, textBoxType);
        } else if (term instanceof Contexte) {
            return getBoxSkin((Contexte) term, textBoxType);
        }
        return getBordureBoxSkin();
    }

    /**
     * The background is the family colour, or white for a descripteur without a family; the skin
     * is built once per family and link kind.
     */
    private BoxSkin getBoxSkin(Descripteur descripteur, short textBoxType) {
        BoxSkinKey key = BoxSkinKey.getBoxSkinKey(descripteur, textBoxType);
        BoxSkin boxSkin = boxSkinMap.get(key);
        if (boxSkin == null) {
            Color familleColor = Color.WHITE;
            Contexte famille = descripteur.getFamille();
            if (!StructureUtils.isSansfamilleContexte(famille)) {
                familleColor = AtlasAttributes.getColor(famille);
            }
            boxSkin = createDescripteurBoxSkin(key, familleColor,textBoxType);
            boxSkinMap.put(key, boxSkin);
        }
        return boxSkin;
    }

    /**
     * A contexte outside any grille uses the bordure skin. Otherwise the skin has a white
     * background and a border in the colour of the parent, or of the grille for a top-level
     * contexte.
     */
    private BoxSkin getBoxSkin(Contexte contexte, short textBoxType) {
        BoxSkinKey key = BoxSkinKey.getBoxSkinKey(contexte, textBoxType);
        if (key.equals(BoxSkinKey.BORDURE_KEY)) {
            return getBordureBoxSkin();
        }
        BoxSkin boxSkin = boxSkinMap.get(key);
        if (boxSkin == null) {
            Contexte parent = contexte.getParent();
            Grille grille = contexte.getGrille();
            Color parentColor = AtlasAttributes.getColor((parent != null) ? parent : grille);
            boxSkin = createContexteBoxSkin(key, parentColor);
            boxSkinMap.put(key, boxSkin);
        }
        return boxSkin;
    }

    private BoxSkin getBordureBoxSkin() {
        BoxSkinKey key = BoxSkinKey.BORDURE_KEY;
        DefaultBoxSkin bordureBoxSkin = (DefaultBoxSkin) boxSkinMap.get(key);
        if (bordureBoxSkin == null) {
            bordureBoxSkin = new DefaultBoxSkin(key, session);
            bordureBoxSkin.setOpaque(false);
            bordureBoxSkin.setPaddingInsets(new Insets(0, 0, 0, 3));
            bordureBoxSkin.setBackgroundColor(Color.WHITE);
            bordureBoxSkin.setTextColor(Color.BLACK);
            bordureBoxSkin.setFont(bordureFont);
            boxSkinMap.put(key, bordureBoxSkin);
        }
        return bordureBoxSkin;
    }

    /**
     * Same as the bordure skin apart from red text; it also uses the bordure font.
     */
    private BoxSkin getChapeauBoxSkin() {
        BoxSkinKey key = BoxSkinKey.CHAPEAU_KEY;
        DefaultBoxSkin chapeauBoxSkin = (DefaultBoxSkin) boxSkinMap.get(key);
        if (chapeauBoxSkin == null) {
            chapeauBoxSkin = new DefaultBoxSkin(key, session);
            chapeauBoxSkin.setOpaque(false);
            chapeauBoxSkin.setPaddingInsets(new Insets(0, 0, 0, 3));
            chapeauBoxSkin.setBackgroundColor(Color.WHITE);
            chapeauBoxSkin.setTextColor(Color.RED);
            chapeauBoxSkin.setFont(bordureFont);
            boxSkinMap.put(key, chapeauBoxSkin);
        }
        return chapeauBoxSkin;
    }

    /**
     * Downstream link boxes (LIAISON_AVAL_TYPE) get a grey border and all other types a black one,
     * matching the separate aval keys.
     */
    private BoxSkin createDescripteurBoxSkin(BoxSkinKey key, Color familleColor, short textBoxType) {
        Color borderColor;
        switch (textBoxType) {
            case TextBoxManager.LIAISON_AVAL_TYPE :
                borderColor = Color.GRAY;
                break;
            default :
                borderColor = Color.BLACK;
                break;
        }
        DefaultBoxSkin boxSkin = new DefaultBoxSkin(key, session);
        boxSkin.setOpaque(true);
        boxSkin.setPaddingInsets(new Insets(0, 3, 2, 3));
        boxSkin.setBackgroundColor(familleColor);
        boxSkin.setBorderColor(borderColor);
        boxSkin.setTextColor(Color.BLACK);
        boxSkin.setFont(liaisonFont);
        return boxSkin;
    }

    /**
     * The colour passed in becomes the border; contexte boxes keep a white background.
     */
    private BoxSkin createContexteBoxSkin(BoxSkinKey key, Color borderColor) {
        DefaultBoxSkin boxSkin = new DefaultBoxSkin(key, session);
        boxSkin.setOpaque(true);
        boxSkin.setPaddingInsets(new Insets(0, 3, 2, 3));
        boxSkin.setBackgroundColor(Color.WHITE);
        boxSkin.setBorderColor(borderColor);
        boxSkin.setTextColor(Color.BLACK);
        boxSkin.setFont(liaisonFont);
        return boxSkin;
    }


    private class BoxesBuffer {

        private BufferedTextBox chapeauTextBox;
        /**
         * Indexed directly by box type, so BORDURE_TYPE 0 through ACTIVE_TYPE 4 each get one slot;
         * the chapeau box is held separately because its type is -1.
         */
        private BufferedTextBox[] blocTextBoxArray = new BufferedTextBox[5];
        private String[] libelleLines;
        private String libelle;
        private short category;
        private int termCode;

        /**
         * Takes the label in the working language. If that is missing and lang.defaultlib is set,
         * it takes the first label, and otherwise the placeholder "- ? -". The label is wrapped
         * once, with the limits read at that time, and every non-chapeau box of the term reuses
         * those lines.
         */
        private BoxesBuffer(int code) {
            Term term = SessionUtils.getTerm(session, code);
            termCode = term.getCode();
            Label libelleObj;
            libelleObj = term.getLabels().getLabel(workingLang);
            if ((libelleObj == null) && (defaultLib)) {
                libelleObj = term.getLabels().getFirstLabel();
            }
            if (libelleObj != null) {
                libelle = libelleObj.getLabelString();
            } else {
                libelle = "- ? -";
            }
            libelleLines = StringUtils.wrap(libelle, lineLength, lineMax);
        }


        public TextBox getTextBox(short textBoxType) {
            if (textBoxType == TextBoxManager.CHAPEAU_TYPE) {
                return getChapeauTextBox();
            } else {
                return getBlocTextBox(textBoxType);
            }
        }

        private BufferedTextBox getChapeauTextBox() {
            if (chapeauTextBox == null) {
                BoxSkin boxSkin = getBoxSkin(TextBoxManager.CHAPEAU_TYPE, termCode);
                chapeauTextBox = new BufferedTextBox(boxSkin, chapeauLength);
            }
            return chapeauTextBox;
        }

        private BufferedTextBox getBlocTextBox(short textBoxType) {
            if ((textBoxType < 0) || (textBoxType > 5)) {
                throw new IllegalArgumentException("type argument has bad value");
            }
            BufferedTextBox textBox = blocTextBoxArray[textBoxType];
            if (textBox == null) {
                BoxSkin boxSkin = getBoxSkin(textBoxType, termCode);
                textBox = new BufferedTextBox(boxSkin);
                blocTextBoxArray[textBoxType] = textBox;
            }
            return textBox;
        }

        /**
         * Box whose line positions and overall size are computed once, in the constructor, from
         * the skin's font and padding.
         */
        private class BufferedTextBox implements TextBox {

            private BoxSkin boxSkin;
            private InternalLine[] internalLines;
            private Dimension dimension;
            private int lineAscent;
            private int lineDescent;

            /**
             * Shared by both constructors. The extra pixel added to the ascent adds one pixel of
             * spacing per stacked line.
             */
            private FontMetrics commonInit(BoxSkin boxSkin) {
                this.boxSkin = boxSkin;
                FontMetrics fontMetrics = referenceContainer.getFontMetrics(boxSkin.getFont());
                lineAscent = fontMetrics.getAscent() + 1;
                lineDescent = fontMetrics.getDescent();
                return fontMetrics;
            }

            private BufferedTextBox(BoxSkin boxSkin) {
                FontMetrics fontMetrics = commonInit(boxSkin);
                Insets padding = boxSkin.getPaddingInsets();
                int lineCount = libelleLines.length;
                internalLines = new InternalLine[lineCount];
                String strg_line;
                int lng;
                int y = 0;
                int lineLengthMax = 0;
                int[] lineLengths = new int[lineCount];
                // This first pass only measures, because centring needs the widest line before any
                // start point is set.
                for (int i = 0; i < lineCount; i++) {
                    strg_line = libelleLines[i];
                    lng = fontMetrics.stringWidth(strg_line);
                    lineLengthMax = Math.max(lineLengthMax, lng);
                    lineLengths[i] = lng;
                }
                y = padding.top;
                Point startPoint;
                // each line is centred horizontally in the widest line
                for (int i = 0; i < lineCount; i++) {
                    y += lineAscent;
                    startPoint = new Point(padding.left + ((lineLengthMax - lineLengths[i]) / 2), y);
                    internalLines[i] = new InternalLine(i, startPoint, lineLengths[i]);
                }
                dimension = new Dimension(padding.left + lineLengthMax + padding.right,
                        padding.top + y + lineDescent + padding.bottom);
            }

            /**
             * Lays out a single line from the full unwrapped label, left-aligned at padding.left.
             * A 40-character label with chapeauLength 33 keeps 33 characters followed by "...".
             */
            private BufferedTextBox(BoxSkin boxSkin, int chapeauLength) {
                FontMetrics fontMetrics = commonInit(boxSkin);
                Insets padding = boxSkin.getPaddingInsets();
                internalLines = new InternalLine[1];
                String strg_line = libelle;
                if (strg_line.length() > chapeauLength) {
                    strg_line = strg_line.substring(0, chapeauLength) + "...";
                }
                int lng;
                lng = fontMetrics.stringWidth(strg_line);
                int y;
                y = padding.top + lineAscent;
                Point startPoint;
                startPoint = new Point(padding.left, y);
                internalLines[0] = new InternalLine(strg_line, startPoint, lng);
                dimension = new Dimension(padding.left + lng + padding.right,
                        padding.top + y + lineDescent + padding.bottom);
            }

            public BoxSkin getBoxSkin() {
                return boxSkin;
            }

            public Dimension getDimension() {
                return dimension;
            }

            /**
             * Returns the whole label, even for the chapeau box whose drawn line may be truncated.
             */
            public String getText() {
                return libelle;
            }

            public Line getLine(int i) {
                return internalLines[i];
            }

            public int getLineCount() {
                return internalLines.length;
            }

            private class InternalLine implements Line {

                private final Point startPoint;
                private final int lineLength;
                private final String lineString;

                private InternalLine(String lineString, Point startPoint, int lineLength) {
                    this.startPoint = startPoint;
                    this.lineLength = lineLength;
                    this.lineString = lineString;
                }

                /**
                 * Reads its text from the wrapped lines by index; the multi-line constructor uses
                 * it.
                 */
                private InternalLine(int index, Point startPoint, int lineLength) {
                    this.startPoint = startPoint;
                    this.lineLength = lineLength;
                    this.lineString = libelleLines[index];
                }

                public int getLineAscent() {
                    return lineAscent;
                }

                public int getLineDescent() {
                    return lineDescent;
                }

                public int getLineLength() {
                    return lineLength;
                }

                public String getLineString() {
                    return lineString;
                }

                public Point getStartPoint() {
                    return startPoint;
                }
            }
        }
    }
}
