/*
 * Output page names shared by the HTML producer provider and the menu link.
 */
package fr.belradex.bdfext.annuaire;

public interface AnnuaireConstants {

    public final static String FRAME_PAGE = "frame";
    public final static String FORM_PAGE = "form";

}
