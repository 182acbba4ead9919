/*
 * Turns a path into a file name through one method that implementers provide.
 */
package filenames;

public interface FileNameProvider {
    String buildFileName(String path);
}
