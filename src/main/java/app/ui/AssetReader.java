/*
 * Reads a whole text file from the app's assets into one string.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    public static String readAssetText(Context context, String file) {
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager;
        try {
            assetManager = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    assetManager.open(file)));
            String line;
            // readLine drops line terminators and nothing adds them back, so a file holding "a",
            // newline, "b" returns "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // A missing or unreadable asset is only printed, and whatever was read before the
            // error is returned, possibly an empty string.
            e.printStackTrace();
        }
        return builder.toString();
    }
}
