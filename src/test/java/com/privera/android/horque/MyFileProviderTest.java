/*
 * Checks that the app's FileProvider serves files from the external files directory. It writes a
 * small save file there, gets a URI for it under the com.privera.android.horque.fileprovider
 * authority and reads the same bytes back through the content resolver.
 */
package com.privera.android.horque;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFileProviderTest {
    @Test
    public void sharesExternalFilesAsContentUris() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] data = "saved game".getBytes("UTF-8");
        File file = new File(context.getExternalFilesDir(null), "save.dat");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }

        // FileProvider throws IllegalArgumentException for a file outside its configured paths, so
        // getting a URI at all shows that the directory is shared.
        Uri uri = FileProvider.getUriForFile(context, "com.privera.android.horque.fileprovider", file);
        assertEquals("content", uri.getScheme());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            byte[] read = new byte[64];
            // One read into a 64-byte buffer covers the 10-byte payload, and only the n bytes read
            // are compared.
            int n = in.read(read);
            assertArrayEquals(data, java.util.Arrays.copyOf(read, n));
        }
    }
}
