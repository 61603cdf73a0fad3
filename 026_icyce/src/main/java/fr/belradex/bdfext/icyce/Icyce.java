package fr.belradex.bdfext.icyce;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The extension's registration name and its configuration, read at start from the file
 * icyce.properties of its data folder (a missing file or key turns the part off).
 */
public final class Icyce {

    public final static String REGISTRATION_NAME = "fr-belradex-icyce";
    public final static String CONFIG_FILENAME = "icyce.properties";
    /**
     * Stays empty until the initializer replaces it. Until then every with* method is false,
     * getEtapeCount is 0, and getRscBaseUrl is "".
     */
    public static Config config = new Config(new Properties());

    private Icyce() {
    }


    public static class Config {

        private final Properties properties;

        private Config(Properties properties) {
            this.properties = properties;
        }

        public static Config load(File dataDirectory) {
            Properties properties = new Properties();
            File file = new File(dataDirectory, CONFIG_FILENAME);
            // A missing file gives empty properties. An unreadable file throws
            // UncheckedIOException and stops init.
            if (file.exists()) {
                try (InputStream inputStream = Files.newInputStream(file.toPath())) {
                    properties.load(inputStream);
                } catch (IOException ioe) {
                    throw new UncheckedIOException(ioe);
                }
            }
            return new Config(properties);
        }

        /**
         * Key rsc: the base URL of the pages' css, scripts and images, ending with "/".
         */
        public String getRscBaseUrl() {
            // Empty when the key is missing.
            return properties.getProperty("rsc", "");
        }

        /**
         * Key parlangue: the name of the par-langue thesaurus.
         */
        public boolean withParLangue() {
            // Only the key's presence counts, so even an empty value turns this on.
            return properties.containsKey("parlangue");
        }

        /**
         * Key mesconfs: true shows the user's conferences in the menu.
         */
        public boolean withMesconfs() {
            // Only "true", in any case, turns this on. A missing key gives false.
            return Boolean.parseBoolean(properties.getProperty("mesconfs"));
        }

        /**
         * Key masphere: the corpora listed on the sphere page.
         */
        public boolean withMasphere() {
            return properties.containsKey("masphere");
        }

        /**
         * Key confirmation: the motcle that marks a confirmed departure, as thesaurus/idalpha.
         */
        public boolean withConfirmation() {
            return properties.containsKey("confirmation");
        }

        /**
         * Key intro: the message keys of the conference page's introduction, null when none.
         */
        public String[] getIntroKeyArray() {
            // An empty list becomes null, so callers test for null rather than for length.
            String[] array = getNames("intro");
            return (array.length == 0) ? null : array;
        }

        /**
         * Key etapes: the number of steps of a conference page; key etapeN: the corpora of step N.
         */
        public int getEtapeCount() {
            // Missing gives 0. A value that is not a number, after trimming, throws
            // NumberFormatException.
            return Integer.parseInt(properties.getProperty("etapes", "0").trim());
        }

        /**
         * The names, separated by spaces or commas, of a key; empty when the key is missing.
         */
        public String[] getNames(String key) {
            String value = properties.getProperty(key, "").trim();
            // For example, "a, b c" gives ["a", "b", "c"]. Trim removes only whitespace, so ",a"
            // gives ["", "a"].
            return (value.isEmpty()) ? new String[0] : value.split("[\\s,]+");
        }

    }

}
