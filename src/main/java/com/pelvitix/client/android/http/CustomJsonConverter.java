/*
 * Converts Retrofit 1 request and response bodies to and from JSON through the GsonUtils instance.
 * fromBody decodes the response stream with the charset named in its MIME type and lets Gson build
 * the requested type. toBody serializes an object to a JSON string, encodes it as UTF-8 and wraps
 * the bytes in a TypedOutput that reports an application/json type and the byte length.
 */
package com.pelvitix.client.android.http;

import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.utils.GsonUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class CustomJsonConverter implements Converter {
    private String  encoding = "UTF-8";

    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = "UTF-8";
        // Without a MIME type the reader falls back to UTF-8. Otherwise MimeUtil reads the charset
        // from the type.
        if (body.mimeType() != null) {
            charset = MimeUtil.parseCharset(body.mimeType());
        }

        InputStreamReader isr = null;
        // Both stream failures and GsonUtils parse failures reach Retrofit as ConversionException.
        try {
            isr = new InputStreamReader(body.in(), charset);
            return GsonUtils.getInstance().parse(type, isr);
        } catch (IOException e) {
            throw new ConversionException(e);

        } catch (ClientException e) {
            throw new ConversionException(e);
        } finally {
            // Closing the reader also closes the body stream. An error while closing is swallowed
            // so that it cannot replace the parsed result or the exception already in flight.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public TypedOutput toBody(Object object) {
        try {
            // toBody declares no checked exceptions, so encoding and serialization failures are
            // rethrown as the unchecked AssertionError.
            byte[] bytes = GsonUtils.getInstance().parse(object).getBytes(encoding);
            return new JsonTypedOutput(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        } catch (ClientException e) {
            throw new AssertionError(e);
        }
    }

    private static class JsonTypedOutput implements TypedOutput {
        private final byte[] jsonBytes;
        private final String mimeType;

        JsonTypedOutput(byte[] jsonBytes, String encode) {
            this.jsonBytes = jsonBytes;
            this.mimeType = "application/json; charset=" + encode;
        }

        public String fileName() {
            return null;
        }

        public String mimeType() {
            return mimeType;
        }

        /**
         * The length is the byte count, not the character count. For example, two common Chinese
         * characters encode to 6 UTF-8 bytes.
         */
        public long length() {
            return jsonBytes.length;
        }

        public void writeTo(OutputStream out) throws IOException {
            out.write(jsonBytes);
        }
    }
}
