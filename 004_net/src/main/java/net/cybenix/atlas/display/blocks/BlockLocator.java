package net.cybenix.atlas.display.blocks;

import java.awt.Point;
import java.util.List;

import net.cybenix.atlas.ventilation.Secteur;

/**
 * BlockLocator.
 * 
 */
public interface BlockLocator
{

    /**
     * Retourne le BlocLibelle à une position donnée.
     * 
     * @param point
     *            coord à tester
     * @return le BlocLibelle à cette position ou null si aucun
     */
    LibelleBlock getActiveLibelleBlockAt(Point point);

    /**
     * Retourne un bloc liaison à une position donnée.
     * 
     * @param point
     *            coord à tester
     * @return le BlocLiaison à cette position ou null si aucun
     */
    LiaisonBlock getLiaisonBlockAt(Point point);

    /**
     * Renvoie le bloc de bordure à une position donnée.
     * 
     * @param point
     *            coord à tester
     * @return le BlocBordure à cette position ou null si aucun
     */
    LibelleBlock getBordureLibelleBlockAt(Point point);

    /**
     * Recherche la bordure dans un secteur donné.
     * 
     * @param secteur
     *            secteur à tester
     * @return la bordure ou null si aucune
     */
    LibelleBlock getBordureLibelleBlock(Secteur secteur);

    /**
     * Renvoie la liste des BlocLibelle.
     * 
     * @return une liste de tous les BlocLibelle
     */
    List getActiveLibelleBlockList();

    /**
     * Renvoie la liste des BlocLiaison.
     * 
     * @return une liste de tous les BlocLiaison
     */
    List getLiaisonBlockList();

    /**
     * Renvoie la liste des blocs bordures.
     * 
     * @return une liste de tous les BlocBordure
     */
    List getBordureLibelleBlockList();

    /**
     * Recherche s'il y a un LinkBlock à un endroit donné.
     * 
     * @param point
     *            coord à tester
     * @return un LinkBlock ou null si aucun.
     */
    LinkBlock getLinkBlockAt(Point point);

}
