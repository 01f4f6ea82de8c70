/*
 * Builds the library list once in onCreate from the raw metadata resource and shows the matching
 * licence in a dialog when a row is tapped. A missing resource or a read error leaves the list
 * empty.
 */
package com.google.android.gms.oss.licenses;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for play-services-oss-licenses (com.google.android.gms:play-services-oss-licenses),
 * which is not served here: an Activity listing the libraries the build bundles. It reads the
 * app's raw resource third_party_license_metadata, one library a line as "name|licence"; a tap
 * on a library shows its licence. The activity has to be declared in the app's manifest.
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    private static final String METADATA = "third_party_license_metadata";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");

        final List<String> names = new ArrayList<>();
        final List<String> licences = new ArrayList<>();
        int id = getResources().getIdentifier(METADATA, "raw", getPackageName());
        if (id != 0) {
            try (InputStream in = getResources().openRawResource(id);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int bar = line.indexOf('|');
                    if (bar > 0) {
                        names.add(line.substring(0, bar).trim());
                        licences.add(line.substring(bar + 1).trim());
                    }
                }
            } catch (IOException e) {
                names.clear();
                licences.clear();
            }
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // MPAndroidChart's library counterpart opens a separate licence screen here, not a
                // dialog.
                new AlertDialog.Builder(OssLicensesMenuActivity.this)
                        .setTitle(names.get(position))
                        .setMessage(licences.get(position))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
        setContentView(listView);
    }
}
