/*
 * Collects text fields and upload streams for a multipart request and turns them into one
 * HttpEntity. Entries go into two concurrent maps keyed by field name, so a repeated key replaces
 * the earlier entry, and null keys or values are ignored. getHttpEntity writes every text param
 * first and every file after, setting the last flag only on the final part written. Iteration
 * follows the hash maps, not insertion order.
 */
package com.tornerio.android.network.volley.multipartrequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;

public class MultipartRequestParams {

  protected ConcurrentHashMap<String, String> paramsMap;
  protected ConcurrentHashMap<String, FileWrapper> filesMap;
  /**
   * Holds one upload's stream with an optional file name and MIME type.
   */
  private static class FileWrapper {

    public InputStream inputStream;
    public String fileName;
    public String contentType;

    public FileWrapper(InputStream inputStream, String fileName,
                       String contentType) {

      this.inputStream = inputStream;
      this.fileName = fileName;
      this.contentType = contentType;
    }

    /**
     * getFileName, return fileName, or a placeholder if filename is null
     *
     * @return String
     */
    public String getFileName() {

      return (fileName != null) ? fileName : "nofilename";
    }
  }

  public MultipartRequestParams() {

    init();
  }

  /**
   * A null key or value leaves the params empty.
   */
  public MultipartRequestParams(String key, String value) {

    init();
    putParam(key, value);
  }

  private void init() {

    paramsMap = new ConcurrentHashMap<String, String>();
    filesMap = new ConcurrentHashMap<String, FileWrapper>();

  }

  public HttpEntity getHttpEntity() {

    MultipartEntity multipartEntity = new MultipartEntity();

    // Sizes are taken up front so the loop can tell which entry is the final one.
    int paramsSize = paramsMap.entrySet().size();
    int ptr = 0;

    for (ConcurrentHashMap.Entry<String, String> entry : paramsMap.entrySet()) {
      // Example: with 3 params and no files, ptr runs 0, 1, 2 and only the third gets last = true;
      // with any file present, no param does.
      boolean last = (ptr == paramsSize - 1);

      // the last param is not the last part when files follow
      if (!filesMap.isEmpty())
        last = false;

      multipartEntity.writeParam(entry.getKey(), entry.getValue(), last);
      ptr++;
    }

    if (!filesMap.isEmpty()) {

      int fileSize = filesMap.entrySet().size();
      ptr = 0;

      for (ConcurrentHashMap.Entry<String, FileWrapper> entry : filesMap
          .entrySet()) {

        FileWrapper fileWrapper = entry.getValue();

        // An entry without a stream is skipped but still advances ptr; putFile never stores a null
        // stream.
        if (fileWrapper.inputStream != null) {
          boolean last = (ptr == fileSize - 1);

          // With no content type, the overload without one is used.
          if (fileWrapper.contentType != null) {
            multipartEntity.writeFile(entry.getKey(),
                fileWrapper.getFileName(), fileWrapper.inputStream,
                fileWrapper.contentType, last);

          } else {
            multipartEntity.writeFile(entry.getKey(),
                fileWrapper.getFileName(), fileWrapper.inputStream,
                last);
          }
        }

        ptr++;
      }

    }

    return multipartEntity;
  }
  /**
   * putFile, add a file for uploading
   *
   * @param key
   * @param file
   */
  public void putFile(final String key, final File file) {

    try {
      // Opens a FileInputStream on the file; if the file cannot be opened, the exception is
      // ignored and no entry is added.
      putFile(key, new FileInputStream(file), file.getName());
    } catch (FileNotFoundException e) {

    }
  }

  public void putFile(final String key, final InputStream inputStream,
                      final String fileName) {

    putFile(key, inputStream, fileName, null);
  }

  public void putFile(final String key, final InputStream inputStream,
                      final String fileName, final String contentType) {

    // A null fileName is allowed here and becomes the placeholder from getFileName when the entity
    // is built.
    if (key != null && inputStream != null) {
      filesMap.put(key, new FileWrapper(inputStream, fileName, contentType));
    }
  }

  public void putParam(final String key, final String value) {

    if (key != null && value != null) {
      // A second value for the same key overwrites the first.
      paramsMap.put(key, value);
    }
  }
}
