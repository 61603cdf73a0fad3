/*
 * Maps a family name to a subfolder of the scripts directory, checked at lookup time, and returns
 * a ScriptFamily that resolves each script name to NAME.js in that folder. hasScriptFor only
 * checks that the file exists, while evalScriptFor reads the whole file as UTF-8 and hands the
 * text to the given engine.
 */
package fr.belradex.bdfext.desmoservice;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import net.ixsavex.util.script.ScriptFamily;
import net.ixsavex.util.script.ScriptFamilyProvider;


/**
 * The script families of the ventilations and exports: a family is a folder of the scripts
 * directory, its scripts the NAME.js files in it. Without a directory (null) there is none.
 */
public class DesmoserviceScriptFamilyProvider implements ScriptFamilyProvider {

    private final File scriptsDirectory;

    public DesmoserviceScriptFamilyProvider(File scriptsDirectory) {
        this.scriptsDirectory = scriptsDirectory;
    }

    @Override
    public ScriptFamily getScriptFamily(String name) {
        if (scriptsDirectory == null) {
            return null;
        }
        // The name is joined directly as a child path; a missing folder, or a regular file under
        // that name, gives null.
        File familyDirectory = new File(scriptsDirectory, name);
        if (!familyDirectory.isDirectory()) {
            return null;
        }
        return new DirectoryScriptFamily(familyDirectory);
    }


    private static class DirectoryScriptFamily implements ScriptFamily {

        private final File directory;

        private DirectoryScriptFamily(File directory) {
            this.directory = directory;
        }

        @Override
        public boolean hasScriptFor(String name) {
            // Only existence as a regular file is checked; the script is neither read nor parsed
            // here.
            return new File(directory, name + ".js").isFile();
        }

        @Override
        public void evalScriptFor(String name, ScriptEngine scriptEngine) throws ScriptException {
            try {
                // Read failures become an UncheckedIOException because the method declares only
                // ScriptException, which eval throws for errors in the script itself.
                scriptEngine.eval(Files.readString(new File(directory, name + ".js").toPath(), StandardCharsets.UTF_8));
            } catch (IOException ioe) {
                throw new UncheckedIOException(ioe);
            }
        }

    }

}
