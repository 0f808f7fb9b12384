package com.ralrizo.viivo.files;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

/**
 * The file in a cloud folder that ties the folder to an asset: files encrypted into the folder go
 * into that asset. It holds the asset's json.
 */
public class AssetMarker {
    public static final String FILE_NAME = ".viivo_asset";

    public final String assetUrn;

    AssetMarker(String assetUrn) {
        this.assetUrn = assetUrn;
    }

    public static class Factory {
        @Inject
        public Factory() {
        }

        public boolean isMarker(String fileName) {
            return FILE_NAME.equals(fileName);
        }

        public AssetMarker read(InputStream in) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            FileUtils.copyStream(in, bytes);
            in.close();
            try {
                return new AssetMarker(new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getString("urn"));
            } catch (JSONException e) {
                throw new IOException("Not an asset marker", e);
            }
        }

        public byte[] contents(String assetUrn) {
            try {
                return new JSONObject().put("urn", assetUrn).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
