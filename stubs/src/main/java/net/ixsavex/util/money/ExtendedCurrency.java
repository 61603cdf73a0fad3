/* Stand-in for the host utility library's ExtendedCurrency: a currency by its code. */
package net.ixsavex.util.money;

public final class ExtendedCurrency {

    private final String currencyCode;

    private ExtendedCurrency(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Host side.
     */
    public static ExtendedCurrency build(String currencyCode) {
        return new ExtendedCurrency(currencyCode);
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof ExtendedCurrency) && ((ExtendedCurrency) other).currencyCode.equals(currencyCode);
    }

    @Override
    public int hashCode() {
        return currencyCode.hashCode();
    }

    @Override
    public String toString() {
        return currencyCode;
    }

}
