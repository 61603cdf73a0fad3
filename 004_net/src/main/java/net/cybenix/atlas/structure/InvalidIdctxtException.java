/*
 * Reports a rejected idctxt through an integer check code instead of a message; declared by
 * createContexte.
 */
package net.cybenix.atlas.structure;

public class InvalidIdctxtException extends Exception {

    private int checkCode;

    public InvalidIdctxtException(int checkCode) {
        this.checkCode = checkCode;
    }

    public int getCheckCode() {
        return checkCode;
    }

}
