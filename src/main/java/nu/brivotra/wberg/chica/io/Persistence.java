/*
 * Saves and loads styles as Java-serialized files ending in ".chc", and reads key=value settings
 * from "chica.conf", both kept in a "conf" folder under the working directory.
 * getApplicationDirectory creates that folder if needed, and getSettings and save build their
 * paths from it. loadAllStylesInDirectory instead scans whatever directory it is given and calls
 * load for each matching file. load limits which classes deserialization may create. Instances
 * keep no state; everything comes from static constants.
 */
package nu.brivotra.wberg.chica.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nu.brivotra.wberg.chica.model.Style;

public class Persistence {
    /**
     * Resolved once, when the class loads, from the process's working directory, so changing
     * user.dir later has no effect.
     */
    private static final String APPLICATION_DIRECTORY = System.getProperty("user.dir") + File.separator + "conf";
    private static final String STYLE_FILE_SUFFIX = ".chc";
    private static final String SETTINGS_FILE_NAME = "chica.conf";
    /**
     * In filter syntax, "pkg.*" allows classes directly in that package but not in its
     * subpackages, and the trailing "!*" rejects every other class. Every type a Style graph
     * reaches must therefore sit in the model package, java.lang or java.util.
     */
    private static final ObjectInputFilter STYLE_CLASS_FILTER = ObjectInputFilter.Config.createFilter(
            "nu.brivotra.wberg.chica.model.*;java.lang.*;java.util.*;!*");

    public Persistence() {

    }

    public File getApplicationDirectory() throws IOException {
        File applicationDirectory = new File(APPLICATION_DIRECTORY);
        // The result of mkdir is ignored because it returns false both when the folder already
        // exists and when creation fails; the isDirectory check tells these cases apart.
        applicationDirectory.mkdir();
        if(!applicationDirectory.isDirectory()) {
            throw new IOException("Unable to create application directory");
        }
        return applicationDirectory;
    }

    /**
     * A missing settings file makes the Scanner constructor throw FileNotFoundException, which is
     * an IOException.
     */
    public Map<String, String> getSettings() throws IOException {
        Map<String, String> result = new HashMap<>();
        // Both groups are greedy, so the key ends at the last '='. For example, "a=b=c" gives key
        // "a=b" and value "c", and "x=" gives key "x" with an empty value.
        Pattern linePattern = Pattern.compile("^(.*)=(.*)$");
        File settingsFile = new File(getApplicationDirectory(), SETTINGS_FILE_NAME);
        Scanner scanner = new Scanner(settingsFile);
        try {
            // hasNext looks for a token, so reading stops once only whitespace remains, while
            // blank lines between entries are still consumed by nextLine.
            while(scanner.hasNext()) {
                Matcher matcher = linePattern.matcher(scanner.nextLine());
                // lines without a key=value pair are skipped
                if (matcher.find()) {
                    result.put(matcher.group(1), matcher.group(2));
                }
            }
        } finally {
            scanner.close();
        }
        return result;
    }

    /**
     * Uses the same name-plus-suffix rule as getFileName, so loadAllStylesInDirectory recovers
     * styleName; an existing file of that name is overwritten, not appended to.
     */
    public void save(String styleName, Style style) throws IOException {
        File stylesFile = new File(getApplicationDirectory(), styleName.concat(STYLE_FILE_SUFFIX));
        OutputStream os = new FileOutputStream(stylesFile, false);
        OutputStream buffer = new BufferedOutputStream(os);
        ObjectOutput output = new ObjectOutputStream(buffer);
        try {
            output.writeObject(style);
        } finally {
            output.flush();
            output.close();
        }
    }

    /**
     * The directory must exist and be readable, because listFiles returns null otherwise. Each key
     * is the file name without its suffix, so "swing.chc" becomes "swing". If any one file fails
     * to load, the whole call throws and no map is returned.
     */
    public Map<String, Style> loadAllStylesInDirectory(File directory) throws IOException, ClassNotFoundException {
        Map<String, Style> result = new HashMap<>();
        File[] styleFiles = directory.listFiles((dir, name) -> name.endsWith(STYLE_FILE_SUFFIX));
        for(File styleFile : styleFiles) {
            result.put(
                    styleFile.getName().substring(
                            0, styleFile.getName().length() - STYLE_FILE_SUFFIX.length()),
                    load(styleFile));
        }
        return result;
    }

    public Style load(File file) throws IOException, ClassNotFoundException {
        InputStream inputStream = new FileInputStream(file);
        InputStream buffer = new BufferedInputStream(inputStream);
        try {
            // Closing buffer closes the file also when the stream header can't be read.
            ObjectInputStream input = new ObjectInputStream(buffer);
            // The filter must be set before the first readObject call, because ObjectInputStream
            // refuses to change its filter once reading has started.
            input.setObjectInputFilter(STYLE_CLASS_FILTER);
            // If the stream's root object is not a Style, the cast throws ClassCastException.
            return (Style) input.readObject();
        } finally {
            buffer.close();
        }
    }

    /**
     * Matches the naming that save uses when it writes a file.
     */
    public String getFileName(String styleName) {
        return styleName.concat(STYLE_FILE_SUFFIX);
    }
}
