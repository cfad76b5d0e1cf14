/*
 * Drives the supporter screen under Robolectric in two ways. Some tests tap rows of its list
 * through a view holder built and bound by hand. Another feeds a purchase straight into
 * InAppPurchaseManager's update callback. Each test then checks supporter status through MyAd,
 * plus whatever the activity started or showed. Every test builds its own activity and idles the
 * main looper where posted work has to run before the assertions.
 */
package jp.elbelix.VideoSwing.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.ad.MyAd;

@RunWith(RobolectricTestRunner.class)
public class SupporterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh holder from the list's own adapter and binds it to the given position. The
     * click listener the adapter attaches for that position is therefore the one fired, even
     * though no row is laid out on screen. View type 0 is passed for every position, so this
     * assumes the adapter uses one row type.
     */
    private RecyclerView.ViewHolder tapRow(SupporterActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        row.itemView.performClick();
        return row;
    }

    @Test
    public void tierTapWithBillingUnavailableLeavesTheAppUnpaid() {
        SupporterActivity activity = Robolectric.buildActivity(SupporterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportActionBar().isShowing());

        // Position 1 is a tier row. With no billing service available in the test, the tap must
        // neither grant supporter status nor start any activity.
        tapRow(activity, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(MyAd.getInstance(app).isSupporter(app, null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void termsRowOpensTheTermsPage() {
        SupporterActivity activity = Robolectric.buildActivity(SupporterActivity.class).setup().get();

        // Position 5 is the terms row. Its tap must start an ACTION_VIEW intent whose data string
        // contains the terms page path.
        tapRow(activity, 5);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().contains("in-app-purchase-terms"));
    }

    @Test
    public void acknowledgedPurchaseMakesTheUserASupporter() throws Exception {
        SupporterActivity activity = Robolectric.buildActivity(SupporterActivity.class).setup().get();
        InAppPurchaseManager manager = new InAppPurchaseManager();
        manager.init(activity);
        List<Purchase> purchases = new ArrayList<>();
        // The Purchase is built from raw JSON holding the silver product id, purchaseState 0, a
        // fixed token and acknowledged set to true, with a fixed signature string.
        purchases.add(new Purchase("{\"productId\":\"" + InAppPurchaseManager.PRODUCT_SUPPORTER_SILVER_ID
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}", "signature"));

        // Calls the purchase listener directly with an OK result, in the way the billing library
        // reports a finished purchase. Idling afterwards runs any posted UI work, which must leave
        // a dialog tagged info_dialog on the activity.
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MyAd.getInstance(app).isSupporter(app, null));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("info_dialog") != null);
    }
}
