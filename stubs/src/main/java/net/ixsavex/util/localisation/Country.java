/* Stand-in for the host utility library's Country: a country by its ISO 3166 code, such as "FR". */
package net.ixsavex.util.localisation;

public final class Country {

    private final String code;

    private Country(String code) {
        this.code = code;
    }

    public static Country build(String code) {
        if (!code.matches("[a-zA-Z]{2}")) {
            throw new IllegalArgumentException("Wrong country: " + code);
        }
        return new Country(code.toUpperCase());
    }

    @Override
    public String toString() {
        return code;
    }

}
