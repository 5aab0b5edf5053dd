/*
 * Carries one file upload, with its form field name and content type, on top of the ordinary
 * params; HttpClientProxy sends it as a multipart form.
 */
package com.elverix.framework.http.param;

import java.io.File;

import okhttp3.RequestBody;

public class FileParams extends BaseParams {
    private String fieldName;
    private File file;
    /**
     * When non-null, this is used as the upload body instead of one built from file.
     */
    private RequestBody body;
    private String contentType;

    public FileParams(String fieldName, File file, String contentType) {
        this.fieldName = fieldName;
        this.file = file;
        this.contentType = contentType;
    }

    public RequestBody getRequestBody() {
        return body;
    }

    public String getFileName() {
        return file != null ? file.getName() : "";
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFieldName() {
        return fieldName;
    }
}
