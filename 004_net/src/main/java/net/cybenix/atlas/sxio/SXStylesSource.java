package net.cybenix.atlas.sxio;

import java.io.OutputStream;

/**
 * Source des styles écrits par {@link SXIO} dans l'entrée
 * <code>styles.xml</code> de l'archive.
 *
 * @see SXIO
 */
public interface SXStylesSource {

    /**
     * Encodage du flux de styles, utilisé aussi par {@link SXIO}
     * pour écrire l'en-tête et la fin de <code>styles.xml</code>.
     */
    public String getEncoding();

    /**
     * Recopie le contenu des styles dans le flux fourni par {@link SXIO},
     * qui sera écrit dans le fichier <code>styles.xml</code>.
     */
    public void writeStyles(OutputStream os) throws SXIOException;
}
