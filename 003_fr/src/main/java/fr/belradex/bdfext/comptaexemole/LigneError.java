package fr.belradex.bdfext.comptaexemole;

/**
 * Holds one row error: the 1-based row number, a message and the offending row, plus a second
 * clashing row or null.
 */
public class LigneError {

    private int numero;
    private String message;
    private String[] ligne1;
    private String[] ligne2;

    public LigneError(int numero, String message, String[] ligne1, String[] ligne2) {
        this.numero = numero;
        this.message = message;
        this.ligne1 = ligne1;
        this.ligne2 = ligne2;
    }

    public int getNumero() {
        return numero;
    }

    public String getMessage() {
        return message;
    }

    public String[] getLigne1() {
        return ligne1;
    }

    public String[] getLigne2() {
        return ligne2;
    }
}
