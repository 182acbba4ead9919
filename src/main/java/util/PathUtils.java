package util;

public class PathUtils {

    /**
     * The bare name of the file the path names: the part after the last '/', without its
     * extension (everything from its last '.' on).
     */
    public static String toFileName(String path) {
        // With no '/' the index is -1, so the whole path is kept: "dir/a.tar.gz" gives "a.tar",
        // and ".hidden" gives "".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dotIndex = name.lastIndexOf('.');
        return dotIndex == -1 ? name : name.substring(0, dotIndex);
    }
}
