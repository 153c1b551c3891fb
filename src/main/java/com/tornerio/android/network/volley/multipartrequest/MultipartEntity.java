/*
 * Builds a multipart/form-data HTTP body entirely in a byte buffer and serves it through the
 * HttpEntity interface. Callers append text and file parts in order. Each part opens with the
 * boundary delimiter and its headers, and the call with last=true adds the closing delimiter, so
 * that call must be the final write. Length, content and writeTo all read the same buffer, which
 * is why the body can be sent more than once.
 */
package com.tornerio.android.network.volley.multipartrequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * multipart/form-data body built in memory. Each write appends one part; the part written with
 * last=true is followed by the closing boundary.
 */
public class MultipartEntity implements HttpEntity {

  private static final Charset UTF_8 = Charset.forName("UTF-8");
  private static final String CRLF = "\r\n";

  /**
   * A random UUID with its dashes removed gives 32 hex characters, so part content is unlikely to
   * contain the boundary.
   */
  private final String boundary = UUID.randomUUID().toString().replace("-", "");
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  public void writeParam(String key, String value, boolean last) {

    writePartHeader("Content-Disposition: form-data; name=\"" + key + "\"" + CRLF
        + "Content-Type: text/plain; charset=UTF-8" + CRLF);
    write(value);
    writePartEnd(last);
  }

  public void writeFile(String key, String fileName, InputStream inputStream, boolean last) {

    writeFile(key, fileName, inputStream, "application/octet-stream", last);
  }

  /**
   * Copies the stream into the body and closes it.
   */
  public void writeFile(String key, String fileName, InputStream inputStream,
                        String contentType, boolean last) {

    writePartHeader("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
        + fileName + "\"" + CRLF + "Content-Type: " + contentType + CRLF);
    try {
      byte[] buffer = new byte[8192];
      int len;
      while ((len = inputStream.read(buffer)) != -1) {
        out.write(buffer, 0, len);
      }
    } catch (IOException e) {
      // The part header is already in the buffer when reading fails, so the body is left
      // incomplete.
      throw new RuntimeException("could not read file " + fileName, e);
    } finally {
      try {
        inputStream.close();
      } catch (IOException ignored) {
      }
    }
    writePartEnd(last);
  }

  private void writePartHeader(String headers) {

    // Produces "--<boundary>\r\n<headers>\r\n". The headers already end in CRLF, so this adds the
    // blank line that separates headers from content.
    write("--" + boundary + CRLF + headers + CRLF);
  }

  private void writePartEnd(boolean last) {

    // Ends the content so the next delimiter starts on its own line.
    write(CRLF);
    if (last)
      write("--" + boundary + "--" + CRLF);
  }

  private void write(String text) {

    byte[] bytes = text.getBytes(UTF_8);
    out.write(bytes, 0, bytes.length);
  }

  @Override
  public boolean isRepeatable() {
    return true;
  }

  @Override
  public boolean isChunked() {
    return false;
  }

  @Override
  public long getContentLength() {
    // The exact buffered body size is known, which is why isChunked returns false.
    return out.size();
  }

  @Override
  public Header getContentType() {
    return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
  }

  @Override
  public Header getContentEncoding() {
    return null;
  }

  @Override
  public InputStream getContent() {
    return new ByteArrayInputStream(out.toByteArray());
  }

  @Override
  public void writeTo(OutputStream outstream) throws IOException {
    out.writeTo(outstream);
  }

  @Override
  public boolean isStreaming() {
    return false;
  }

  @Override
  public void consumeContent() {
  }
}
