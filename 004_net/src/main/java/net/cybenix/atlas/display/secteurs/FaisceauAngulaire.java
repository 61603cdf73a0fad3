/*
 * Splits an angular range into equal sectors, one per active sector of a ventilation, and places
 * their boundary vertices on an ellipse. The constructor walks the ventilation tree once to build
 * the ordered segmentations, their separator color styles and their grouping caps (Chapeau). A
 * redim call must come before the angular sectors exist. The first dim creates them and sets up
 * the caps' angles, and later calls only recompute the vertices for a new center or size.
 */
package net.cybenix.atlas.display.secteurs;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.cybenix.atlas.display.secteurs.secteurangulaire.Chapeau;
import net.cybenix.atlas.display.secteurs.secteurangulaire.FaisceauAngleInfo;
import net.cybenix.atlas.display.secteurs.secteurangulaire.Homothetie;
import net.cybenix.atlas.display.secteurs.secteurangulaire.SecteurAngulaire;
import net.cybenix.atlas.display.secteurs.secteurangulaire.Sommet;
import net.cybenix.atlas.tools.ventilation.VentilationUtils;
import net.cybenix.atlas.ventilation.ColorStyle;
import net.cybenix.atlas.ventilation.Secteur;
import net.cybenix.atlas.ventilation.Ventilation;
import net.ixsavex.util.geometry.CartesianPoint;
import net.ixsavex.util.geometry.CartesianUtils;

public class FaisceauAngulaire
{

    /**
     * One entry per active sector in walk order; its size fixes the sector count and the arrays
     * below.
     */
    private final List<Segmentation> segmentations = new ArrayList<Segmentation>();
    /**
     * Holds each cap once, in the order it was first used by createSegmentation().
     */
    private final List<Chapeau> chapeauList = new ArrayList<Chapeau>();
    private final FaisceauAngleInfo angleInfo;
    private Dimension AB;
    private CartesianPoint cartesianCenter;
    /**
     * Stays full of nulls until the first dim() call creates the sectors.
     */
    private final InternalSecteurAngulaire[] secteursAngulaires;
    /**
     * Holds size + 1 boundary vertices: sector i spans sommets[i] to sommets[i + 1].
     */
    private final Sommet[] sommets;
    private Homothetie homothetie;
    private ColorStyle globalColorStyle;
    private final double trigoSecteurArc;
    private double xyRatio;
    /**
     * Marks whether dim() has already run, so sectors and cap angles are created only once.
     */
    private boolean isInit = false;

    /**
     * initSegmentation() must run first, because the sector arc and the array sizes depend on how
     * many segmentations it produced.
     */
    public FaisceauAngulaire(Ventilation ventilation, double startFaisceauAngle, double arcFaisceauAngle)
    {
        initSegmentation(ventilation);
        int size = segmentations.size();
        if (size > 0)
        {
            // All sectors get the same arc: an arc of PI over 4 segmentations gives PI/4 each.
            // With no active sector the arc is 0 and both arrays are empty apart from one vertex
            // slot.
            trigoSecteurArc = arcFaisceauAngle / size;
        }
        else
        {
            trigoSecteurArc = 0d;
        }
        angleInfo = new FaisceauAngleInfo(startFaisceauAngle, arcFaisceauAngle, size);
        secteursAngulaires = new InternalSecteurAngulaire[size];
        sommets = new Sommet[size + 1];
    }

    public double getCartesianTrigoSecteurArc()
    {
        return trigoSecteurArc;
    }

    public double getXYRatio()
    {
        return xyRatio;
    }

    public Dimension getAB()
    {
        return AB;
    }

    /**
     * The ratio is width over height, as a double: 800x400 gives 2.0.
     */
    public void redim(CartesianPoint cartesianCenter, Dimension ab)
    {
        double xyR = ((double) ab.width) / ((double) ab.height);
        dim(cartesianCenter, ab, xyR);
    }

    public void redim(CartesianPoint cartesianCenter, double xyRatio)
    {
        // Uses a fixed height of 500, so a ratio of 1.5 gives a 750x500 ellipse box; the width is
        // cut off toward zero by the int cast.
        int width = (int) (500d * xyRatio);
        Dimension ab = new Dimension(width, 500);
        dim(cartesianCenter, ab, xyRatio);
    }

    private void dim(CartesianPoint cartesianCenter, Dimension ab, double xyRatio)
    {
        this.cartesianCenter = cartesianCenter;
        AB = ab;
        this.xyRatio = xyRatio;
        // Read before isInit is set, so only the very first call counts as creation.
        boolean creation = !isInit;
        isInit = true;
        homothetie = new Homothetie(cartesianCenter, ab);
        // The first vertex is set outside the loop; each step then sets the end vertex of sector
        // i.
        sommets[0] = homothetie.getSommet(angleInfo, 0);
        for (int i = 0; i < segmentations.size(); i++)
        {
            sommets[i + 1] = homothetie.getSommet(angleInfo, i + 1);
            if (creation)
            {
                // Runs after sommets[i + 1] is assigned, because the sector's constructor reads
                // both of its vertices to choose its arc type.
                secteursAngulaires[i] = new InternalSecteurAngulaire(i, segmentations.get(i));
            }
        }
        // The cap angles are set from the first homothety only; later redim calls rebuild the
        // vertices but do not call initAngle again.
        if (creation)
        {
            for (Chapeau chapeau : chapeauList)
            {
                chapeau.initAngle(angleInfo, homothetie);
            }
        }
    }

    public CartesianPoint getCartesianCenter()
    {
        return cartesianCenter;
    }

    public int getSecteurAngulaireCount()
    {
        return secteursAngulaires.length;
    }

    public SecteurAngulaire getSecteurAngulaire(int i)
    {
        return secteursAngulaires[i];
    }

    public int getChapeauCount()
    {
        return chapeauList.size();
    }

    public Chapeau getChapeau(int i)
    {
        return chapeauList.get(i);
    }

    /**
     * Gathers the global style plus each segmentation's sector and separator styles; the set
     * removes duplicates shared by several sectors.
     */
    public Set<ColorStyle> getUsedColorStyle()
    {
        Set<ColorStyle> usedColorStyle = new HashSet<ColorStyle>();
        usedColorStyle.add(globalColorStyle);
        for (Segmentation segmentation : segmentations)
        {
            usedColorStyle.add(segmentation.secteurColorStyle);
            usedColorStyle.add(segmentation.separatorWithPreviousColorStyle);
        }
        return usedColorStyle;
    }



    /**
     * A view over one segmentation and two shared vertices; its vertex getters read the live
     * array, so they reflect the latest redim.
     */
    private class InternalSecteurAngulaire implements SecteurAngulaire
    {

        private final Segmentation segmentation;
        private final int index;
        private final short arcType;


        private InternalSecteurAngulaire(int index, Segmentation segmentation)
        {
            this.index = index;
            this.segmentation = segmentation;
            // The arc type is fixed here from the vertices of the first dim; later redim calls do
            // not recompute it.
            double firstAngle = sommets[index].getCartesianEllipseAngle();
            double secondAngle = sommets[index + 1].getCartesianEllipseAngle();
            // The difference is brought into the 0..2PI range, so the tests below work on the
            // swept arc rather than on the raw difference.
            double cartesianArcAngle = CartesianUtils.modulo2pi(secondAngle - firstAngle);
            // arc types: a half circle, a full turn, an arc across angle 0, any other arc
            if (cartesianArcAngle == Math.PI)
            {
                arcType = SecteurAngulaire.ARC_PI;
            }
            else if ((cartesianArcAngle == 0d) || (cartesianArcAngle == 2 * Math.PI))
            {
                arcType = SecteurAngulaire.ARC_2PI;
            }
            else if (secondAngle < firstAngle)
            {
                arcType = SecteurAngulaire.ARC_MODULO;
            }
            else
            {
                arcType = SecteurAngulaire.ARC_NORMAL;
            }
        }

        public final FaisceauAngulaire getFaisceauAngulaire()
        {
            return FaisceauAngulaire.this;
        }

        public final Secteur getSecteur()
        {
            return segmentation.secteur;
        }

        public final short getArcType()
        {
            return arcType;
        }

        public final int getIndex()
        {
            return index;
        }

        public final ColorStyle getSeparatorWithPreviousColorStyle()
        {
            return segmentation.separatorWithPreviousColorStyle;
        }

        public final ColorStyle getArcColorStyle()
        {
            return segmentation.secteurColorStyle;
        }

        public final Sommet getFirstSommet()
        {
            return sommets[index];
        }

        public final Sommet getSecondSommet()
        {
            return sommets[index + 1];
        }
    }






    /**
     * Starts from the first active sector. If it lies below depth 0, its depth-0 ancestor gets a
     * cap that begins at index 0. Then each following active sector is chained on until none is
     * left. With no active sector only the global style is set.
     */
    public void initSegmentation(Ventilation ventilation)
    {
        Chapeau firstChapeau = null;
        int startProfondeur = 0;

        Secteur secteur = VentilationUtils.getFirstActiveSecteur(ventilation);
        globalColorStyle = ventilation.getColorStyle();
        if (secteur == null)
        {
            return;
        }
        if (secteur.getProfondeur() > startProfondeur)
        {
            Secteur inactiveparent = VentilationUtils.getParentAt(startProfondeur, secteur);
            firstChapeau = new Chapeau(inactiveparent, segmentations.size());
        }
        Segmentation segmentation = createSegmentation(secteur, globalColorStyle, firstChapeau);
        while (segmentation != null)
        {
            segmentation = getNextSegmentation(segmentation.secteur, startProfondeur, segmentation.chapeau);
        }
    }

    /**
     * Finds the next active sector after the current one and decides which separator color and cap
     * the new segmentation gets.
     */
    private Segmentation getNextSegmentation(Secteur currentSecteur, int startProfondeur, Chapeau chapeau)
    {
        VentilationUtils.FollowingSecteur fs = VentilationUtils.getFollowingActiveSecteur(currentSecteur, startProfondeur);

        if (fs == null)
        {
            return null;
        }
        // When the next sector is a descendant, the separator takes the current sector's style and
        // the segmentation stays under the same cap.
        if (fs.isDescendant())
        {
            return createSegmentation(fs.getFollowingSecteur(), currentSecteur.getColorStyle(), chapeau);
        }
        else
        {
            Secteur followingSecteur = fs.getFollowingSecteur();
            Secteur followingSecteurAncestor = fs.getFollowingSecteurAncestor();
            // The two branches split at depth 0, so the current cap ends. A new cap starting at
            // the current segmentation count is opened for the new depth-0 ancestor, unless the
            // following sector is itself that ancestor, in which case it gets no cap. Below depth
            // 0 the current cap is kept.
            if (followingSecteurAncestor.getProfondeur() == startProfondeur)
            {
                if (followingSecteur.equals(followingSecteurAncestor))
                {
                    chapeau = null;
                }
                else
                {
                    chapeau = new Chapeau(followingSecteurAncestor, segmentations.size());
                }
            }
            // The separator color comes from the two sibling ancestors where the current and
            // following branches split.
            ColorStyle colorStyle = getBrotherColorStyle(fs.getCurrentSecteurAncestor(), fs.getFollowingSecteurAncestor());
            return createSegmentation(followingSecteur, colorStyle, chapeau);
        }
    }

    /**
     * Appends the segmentation and attaches the cap. A cap is initialized and listed on its first
     * use and incremented on each later segmentation that shares it, so it is never added to
     * chapeauList twice.
     */
    private Segmentation createSegmentation(Secteur secteur, ColorStyle separatorWithPreviousColorStyle, Chapeau chapeau)
    {
        Segmentation segmentation = new Segmentation(secteur, separatorWithPreviousColorStyle);
        if (chapeau != null)
        {
            if (chapeau.isInitialized())
            {
                chapeau.increment();
            }
            else
            {
                chapeau.initialize();
                chapeauList.add(chapeau);
            }
            segmentation.chapeau = chapeau;
        }
        segmentations.add(segmentation);
        return segmentation;
    }

    /**
     * If both siblings share a style, that style is used. Otherwise the first sibling's parent
     * style is used, or the ventilation's style when that sibling has no parent.
     */
    private ColorStyle getBrotherColorStyle(Secteur secteur1, Secteur secteur2)
    {
        ColorStyle style1 = secteur1.getColorStyle();
        if (style1.equals(secteur2.getColorStyle()))
        {
            return style1;
        }
        else
        {
            Secteur parent = secteur1.getParent();
            if (parent != null)
            {
                return parent.getColorStyle();
            }
            else
            {
                return secteur1.getVentilation().getColorStyle();
            }
        }
    }



    /**
     * Pairs an active sector with the separator style toward the previous segmentation, plus the
     * cap it belongs to, if any.
     */
    private class Segmentation
    {

        Secteur secteur;
        ColorStyle separatorWithPreviousColorStyle;
        ColorStyle secteurColorStyle;
        Chapeau chapeau;

        private Segmentation(Secteur secteur, ColorStyle separatorWithPreviousColorStyle)
        {
            this.secteur = secteur;
            this.separatorWithPreviousColorStyle = separatorWithPreviousColorStyle;
            // The sector's own style is copied once at creation; getUsedColorStyle() and
            // getArcColorStyle() return this stored value.
            this.secteurColorStyle = secteur.getColorStyle();
        }
    }
}
