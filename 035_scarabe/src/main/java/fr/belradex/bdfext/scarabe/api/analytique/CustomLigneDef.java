package fr.belradex.bdfext.scarabe.api.analytique;

/**
 * A ligne of the special lignes (depense, apport, avance...) or a custom one, named by its
 * special name.
 */
public interface CustomLigneDef extends OperationDef {

}
