/*
 * Opens the app-info screen, checks that its list has ten rows and clicks row 6 through a
 * hand-bound view holder. It then follows the started intent into a real LicenceActivity, which
 * must load the bundled licence.html asset in its WebView. The asset is also read from the APK
 * assets to confirm it contains the Apache License text.
 */
package jp.elbelix.VideoSwing.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import jp.elbelix.VideoSwing.R;

@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {

    @Test
    public void licenceRowOpensTheBundledLicencePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfoActivity activity = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        // If rows are added or reordered, this count and the position 6 used below must change
        // with them.
        assertEquals(10, adapter.getItemCount());

        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 6);
        row.itemView.performClick();

        // The intent is read from the application shadow and passed to buildActivity, so the page
        // load is checked on a LicenceActivity created from exactly that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LicenceActivity.class.getName(), started.getComponent().getClassName());
        LicenceActivity licence = Robolectric.buildActivity(LicenceActivity.class, started).setup().get();
        WebView web = licence.findViewById(R.id.licence_web_view);
        assertEquals("file:///android_asset/licence.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open("licence.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Apache License"));
        }
    }
}
