import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Stand-in for the file-chooser filter that SendFile and LoadFirmware use
 * (an outside class that no registry serves): it accepts folders and the
 * files with one extension, and shows its description in the chooser.
 */
public class ExampleFileFilter extends FileFilter {

    private String extension;

    private String description;

    public ExampleFileFilter(String theExtension, String theDescription) {
        extension = theExtension.toLowerCase();
        description = theDescription;
    }

    public boolean accept(File f) {
        return f.isDirectory() || extension.equals(getExtension(f));
    }

    public String getDescription() {
        return description;
    }

    /** @return the lower-case extension of f, null when it has none **/
    public String getExtension(File f) {
        String name = f.getName();
        int i = name.lastIndexOf('.');
        if (i > 0 && i < name.length() - 1) {
            return name.substring(i + 1).toLowerCase();
        }
        return null;
    }
}
