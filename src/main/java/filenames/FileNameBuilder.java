package filenames;

import android.text.TextUtils;

import util.PathUtils;

public class FileNameBuilder implements FileNameProvider {

    @Override
    public String buildFileName(String path) {
        String extension = extractExtension(path);
        String fileName = PathUtils.toFileName(path);
        // Without an extension, the bare name from PathUtils is returned without a trailing dot.
        if (TextUtils.isEmpty(extension)){
            return fileName;
        }
        return fileName + "." + extension; // расширение идёт сразу после имени через точку
    }

    /**
     * Returns the text after the last dot only if that dot follows the last slash and the
     * extension has at most four characters. For "a/b.jpeg" the dot is at index 3 and the length
     * is 8, so "jpeg" is returned; "a.b/c" gives "".
     */
    private String extractExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf('.'); // индекс точки (.)
        int slashIndex = fileName.lastIndexOf('/'); // индекс слеша (/)

        if (dotIndex != -1 // точка найдена
                && dotIndex > slashIndex // точка находится после последнего слеша
                && dotIndex + 2 + 4 > fileName.length() // расширение не больше 4
                ) {
            return fileName.substring(dotIndex + 1, fileName.length()); // убираю точку

        } else {
            return ""; // пустое расширение
        }
    }

}
