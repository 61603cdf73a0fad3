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

    /**
     * A code of three capital letters (ISO 4217 or not).
     */
    public static ExtendedCurrency parse(String code) throws java.text.ParseException {
        String trimmed = code.trim();
        if (!trimmed.matches("[A-Z]{3}")) {
            throw new java.text.ParseException(code, 0);
        }
        return new ExtendedCurrency(trimmed);
    }

    /**
     * The ISO 4217 digits of the currency; 2 for a code outside ISO 4217.
     */
    public int getDefaultFractionDigits() {
        try {
            int digits = java.util.Currency.getInstance(currencyCode).getDefaultFractionDigits();
            return (digits < 0) ? 2 : digits;
        } catch (IllegalArgumentException iae) {
            return 2;
        }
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
