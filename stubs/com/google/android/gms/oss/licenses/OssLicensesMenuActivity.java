// Stand-in for com.google.android.gms.oss.licenses.OssLicensesMenuActivity (play-services-oss-licenses
// is served by no registry reachable here). Lists the open source licences the build put in the app's
// raw resources "third_party_license_metadata" (lines "offset:length name") and
// "third_party_licenses"; choosing one shows its text. With no such resources the list is empty.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OssLicensesMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> names = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        readLicenses(names, texts);

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Choosing a licence here shows its text in a dialog, unlike the library, which opens a
        // separate activity for it.
        list.setOnItemClickListener((parent, view, position, id) -> new AlertDialog.Builder(this)
                .setTitle(names.get(position))
                .setMessage(texts.get(position))
                .setPositiveButton(android.R.string.ok, null)
                .show());
        setContentView(list);
    }

    private void readLicenses(List<String> names, List<String> texts) {
        Resources resources = getResources();
        int metadataId = resources.getIdentifier("third_party_license_metadata", "raw", getPackageName());
        int licensesId = resources.getIdentifier("third_party_licenses", "raw", getPackageName());
        if (metadataId == 0 || licensesId == 0) {
            return;
        }
        try {
            String metadata = new String(readAll(resources.openRawResource(metadataId)), StandardCharsets.UTF_8);
            byte[] licenses = readAll(resources.openRawResource(licensesId));
            for (String line : metadata.split("\n")) {
                int space = line.indexOf(' ');
                int colon = line.indexOf(':');
                if (colon <= 0 || space <= colon) {
                    continue;
                }
                int offset = Integer.parseInt(line.substring(0, colon));
                int length = Integer.parseInt(line.substring(colon + 1, space));
                if (offset >= 0 && length >= 0 && offset + length <= licenses.length) {
                    names.add(line.substring(space + 1).trim());
                    texts.add(new String(licenses, offset, length, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | NumberFormatException | Resources.NotFoundException e) {
            names.clear();
            texts.clear();
        }
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
