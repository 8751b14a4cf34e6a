package at.evterel.atlibrary.utils.http.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Hands the whole body over as bytes.
 */
public abstract class BytesCallback extends RequestCallback<byte[]> {

    @Override
    public byte[] parse(Response response) throws IOException {
        // Loads the whole body into memory; HttpCall closes the response afterwards.
        return response.body().bytes();
    }
}
