/*
 * Wraps the Play Billing client for three supporter subscription tiers (gold, silver, bronze). It
 * connects, loads product details, starts purchases or plan changes, acknowledges completed
 * purchases and reconciles owned subscriptions with the supporter state kept by MyAd. init must
 * run first; on a successful connection it calls getProductInfo and then restore, and both fill
 * shared fields asynchronously through billing callbacks. Product details cached in the three
 * nullable fields feed the price getters and the purchase methods, while currentActivity hosts the
 * billing screen, dialogs and MainActivity refreshes. Purchase results arrive through
 * onPurchasesUpdated, which funnels into completedPurchase.
 */
package jp.elbelix.VideoSwing.purchases

import android.content.Intent
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import jp.elbelix.VideoSwing.MainActivity
import jp.elbelix.VideoSwing.R
import jp.elbelix.VideoSwing.ad.MyAd
import jp.elbelix.VideoSwing.firebase.MyAnalytics
import jp.elbelix.VideoSwing.utils.DialogInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Registered as the client's PurchasesUpdatedListener in init, so every purchase flow result comes
 * back to onPurchasesUpdated.
 */
class InAppPurchaseManager : PurchasesUpdatedListener {
    companion object {
        const val PRODUCT_SUPPORTER_GOLD_ID = "jp.elbelix.videoswing.supporter.gold"
        const val PRODUCT_SUPPORTER_SILVER_ID = "jp.elbelix.videoswing.supporter.silver"
        const val PRODUCT_SUPPORTER_BRONZE_ID = "jp.elbelix.videoswing.supporter.bronze"
    }

    /**
     * Created in init; any method that touches it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Null until getProductInfo's callback stores a matching entry; a tier whose details never
     * arrive stays null, so its price getter returns an empty string and its purchase method logs
     * and returns.
     */
    private var supporterGoldDetails: ProductDetails? = null
    private var supporterSilverDetails: ProductDetails? = null
    private var supporterBronzeDetails: ProductDetails? = null

    /**
     * Becomes true when the product query is sent, not when results arrive, so true does not mean
     * the details fields are filled.
     */
    var isInited: Boolean = false
        private set

    /**
     * Used by the billing flow, dialogs, MyAd calls and MainActivity casts; init or
     * setCurrentActivity must set it before any of those run.
     */
    private lateinit var currentActivity: AppCompatActivity

    fun init(activity: AppCompatActivity) {
        currentActivity = activity
        billingClient = BillingClient.newBuilder(activity.applicationContext)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .enableAutoServiceReconnection()
            .setListener(this)
            .build()

        // Setup is acted on only for OK; product details are requested before restore, though each
        // completes independently in its own callback, and other codes leave cached details and
        // supporter state untouched.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    getProductInfo()
                    restore()
                }
            }
            // Nothing is done here; reconnection is left to enableAutoServiceReconnection on the
            // builder.
            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * Lets a newly shown activity take over as host for billing screens and dialogs without
     * rebuilding the client.
     */
    fun setCurrentActivity(activity: AppCompatActivity) {
        currentActivity = activity
    }

    /**
     * Queries all three ids as SUBS in one request and hands each returned ProductDetails to
     * setProductDetailsList.
     */
    fun getProductInfo() {
        isInited = true
        val productList = mutableListOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRODUCT_SUPPORTER_GOLD_ID)
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRODUCT_SUPPORTER_SILVER_ID)
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRODUCT_SUPPORTER_BRONZE_ID)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) {
                billingResult, queryProductDetailsResult ->

            val productDetailsList: MutableList<ProductDetails> = queryProductDetailsResult.productDetailsList
            // Ids the store could not return are only logged with their status code; their fields
            // keep any earlier value.
            val unfetchProductList = queryProductDetailsResult.unfetchedProductList
            for (product in unfetchProductList) {
                Log.w("InAppPurchase", "商品情報を取得できません productId=${product.productId}, statusCode=${product.statusCode}")
            }

            // A non-OK result or an empty list stores nothing, so details cached by an earlier
            // call are kept.
            if ((billingResult.responseCode == BillingClient.BillingResponseCode.OK) && productDetailsList.isNotEmpty()) {
                for (productDetails in productDetailsList) {
                    setProductDetailsList(productDetails)
                }
            }
        }
    }

    //商品情報をインスタンスに保持する
    fun setProductDetailsList(productDetailsList: ProductDetails) {
        // Routes the details to the field matching its productId; an id outside the three
        // constants is ignored.
        if (productDetailsList.productId == PRODUCT_SUPPORTER_GOLD_ID) {
            supporterGoldDetails = productDetailsList
        } else if (productDetailsList.productId == PRODUCT_SUPPORTER_SILVER_ID) {
            supporterSilverDetails = productDetailsList
        } else if (productDetailsList.productId == PRODUCT_SUPPORTER_BRONZE_ID) {
            supporterBronzeDetails = productDetailsList
        }
    }

    /**
     * Reads the formatted price of the first pricing phase of the first offer; get(0) on an empty
     * offer or phase list throws, and the catch turns that, like a missing field, into an empty
     * string. The silver and bronze getters follow the same path.
     */
    fun getSupporterGoldPrice(): String {
        return try {
            supporterGoldDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getSupporterSilverPrice(): String {
        return try {
            supporterSilverDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getSupporterBronzePrice(): String {
        return try {
            supporterBronzeDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun purchaseSupporterGold() {
        purchaseSupporter(supporterGoldDetails)
    }

    fun purchaseSupporterSilver() {
        purchaseSupporter(supporterSilverDetails)
    }

    fun purchaseSupporterBronze() {
        purchaseSupporter(supporterBronzeDetails)
    }

    /**
     * Null details means the product query has not yet filled this tier, so the flow is not
     * started.
     */
    fun purchaseSupporter(productDetails: ProductDetails?) {
        if (productDetails == null) {
            Log.w("InAppPurchase", "商品情報の取得前のため、購入処理を開始できません")
            return
        }

        // Only the first subscription offer is used; the billing flow params need its token.
        val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
        if (offerToken == null) {
            Log.w("InAppPurchase", "購入可能な定期購入オファーがありません")
            return
        }

        val subscriptionQueryParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        // Owned subscriptions are queried first so that buying while already subscribed is sent as
        // a plan change rather than as a second subscription.
        billingClient.queryPurchasesAsync(subscriptionQueryParams) { billingResult, purchasesList ->
            val purchaseToken = purchasesList.firstOrNull()
            val oldProductId = purchaseToken?.products?.firstOrNull()

            val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)

            val billingFlowParams = BillingFlowParams.newBuilder()

            // The first owned purchase and its first product id are taken as the plan being
            // replaced; for example, owning silver and buying gold gives oldProductId equal to the
            // silver constant.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchaseToken != null && oldProductId != null) {
                Log.d("hoge","課金処理 既に定期購読済みなためダウングレードorアップグレードする id=$oldProductId")
                // The old product id goes into the new product's replacement params with
                // replacement mode 4, and the old purchase token into the subscription update
                // params; both are set only in this branch.
                val replaceProductParams = BillingFlowParams.ProductDetailsParams.SubscriptionProductReplacementParams.newBuilder()
                    .setOldProductId(oldProductId)
                    .setReplacementMode(4)
                    .build()

                productDetailsParams.setSubscriptionProductReplacementParams(replaceProductParams)

                billingFlowParams.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(purchaseToken.purchaseToken)
                        .build()
                )
            }

            // The builders are finished only here, after the optional replacement settings have
            // been added.
            billingFlowParams.setProductDetailsParamsList(listOf(productDetailsParams.build()))
            val result = billingClient.launchBillingFlow(currentActivity, billingFlowParams.build())
            // A failure to open the screen is only logged; the outcome of a launched flow arrives
            // later in onPurchasesUpdated.
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.w("InAppPurchase", "購入画面を開始できません responseCode=${result.responseCode}, debugMessage=${result.debugMessage}")
            }
        }
    }

    /**
     * Called by the billing client with each purchase flow result.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Only the first purchase in the list is examined; pending or other non-PURCHASED states
        // return without granting anything.
        if ((billingResult.responseCode == BillingClient.BillingResponseCode.OK) && !purchases.isNullOrEmpty()) {
            if (purchases[0].purchaseState != Purchase.PurchaseState.PURCHASED) {
                return
            }
            // An unacknowledged purchase is granted only after acknowledgement returns OK, while
            // an already acknowledged one is granted at once; both paths use the purchase's first
            // product id and show the completion dialog.
            if (!purchases[0].isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchases[0].purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        completedPurchase(true, purchases[0].products[0])
                    }
                }
            } else {
                completedPurchase(true, purchases[0].products[0])
            }
        } else if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            // User cancellation is silent; every other failure, and an OK result with no
            // purchases, is logged.
            Log.w("InAppPurchase", "購入処理に失敗しました responseCode=${billingResult.responseCode}, subResponseCode=${billingResult.onPurchasesUpdatedSubResponseCode}, debugMessage=${billingResult.debugMessage}")
        }
    }

    /**
     * Maps a product id to the supporter index MyAd uses: gold gives 0, silver 1, and every other
     * string, bronze or not, gives 2.
     */
    fun getSupporterId(productId: String): Int {
        return when (productId) {
            PRODUCT_SUPPORTER_GOLD_ID -> {
                0
            }
            PRODUCT_SUPPORTER_SILVER_ID -> {
                1
            }
            else -> {
                2
            }
        }
    }

    /**
     * Marks the tier as active in MyAd; only with isShowDialog true does it show the
     * subscription-done dialog and notify MainActivity, so restore passes false to update state
     * silently.
     */
    fun completedPurchase(isShowDialog: Boolean, productId: String) {
        val supporterId = getSupporterId(productId)

        MyAd.getInstance(currentActivity.applicationContext).changeSupporter(currentActivity.applicationContext, supporterId, true)
        if (isShowDialog) {
            val dialog = DialogInfo(DialogInfo.InfoDialogType.SubscribeDone)
            dialog.show(currentActivity.supportFragmentManager, "info_dialog")
            // The cast yields null for any other activity, in which case only the dialog is shown.
            val mainActivity = currentActivity as? MainActivity
            mainActivity?.doneSupportered()
        }
    }

    /**
     * Clears the tier in MyAd and returns MyAd's Boolean result, which restore treats as whether
     * anything changed.
     */
    fun disablePurchase(productId: String): Boolean {
        val supporterId = getSupporterId(productId)
        return MyAd.getInstance(currentActivity.applicationContext).changeSupporter(currentActivity.applicationContext, supporterId, false)
    }

    //購入可能な商品を復元する。
    fun restore() {
        // Fetches currently owned subscriptions and brings MyAd's per-tier supporter flags in line
        // with them.
        val subscriptionQueryParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        billingClient.queryPurchasesAsync(subscriptionQueryParams) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // An empty OK result while MyAd still reports a supporter means the subscription
                // is gone, so all tiers are cleared and the user is told; when not a supporter,
                // nothing happens.
                if (purchaseList.isEmpty()) {
                    if (MyAd.getInstance(currentActivity.applicationContext).isSupporter(currentActivity.applicationContext, null)) {
                        // This work runs on Dispatchers.Main because it updates views and shows a
                        // dialog from inside the billing callback.
                        GlobalScope.launch(Dispatchers.Main) {
                            MyAd.getInstance(currentActivity.applicationContext).allDisableSupporter(currentActivity.applicationContext)
                            val mainActivity = currentActivity as? MainActivity
                            mainActivity?.changeSupporterIcon()
                            mainActivity?.changeShowAd()

                            // The neutral button sends an analytics event and reopens the
                            // supporter screen, through MainActivity when possible and otherwise
                            // by starting SupporterActivity directly.
                            AlertDialog.Builder(currentActivity).setTitle(R.string.com_info)
                                .setMessage(R.string.supporter_cancel_dialog_message)
                                .setPositiveButton(R.string.com_ok) { _, _ -> }
                                .setNeutralButton(R.string.supporter_cancel_dialog_reconsider
                                ) { _, _ ->
                                    MyAnalytics.getInstance(currentActivity.applicationContext).sendEvent("ShowHideAdEventReSupporter")
                                    val activity = currentActivity as? MainActivity
                                    if (activity != null) {
                                        activity.showSupporterActivity()
                                    } else {
                                        currentActivity.startActivity(
                                            Intent(
                                                currentActivity,
                                                SupporterActivity::class.java
                                            )
                                        )
                                    }
                                }
                                .show()
                        }
                    }
                    // Returning here skips the per-tier reconciliation below, which needs at least
                    // one purchase.
                    return@queryPurchasesAsync
                }

                //復元処理前のサポーター状態
                val isSupporter = MyAd.getInstance(currentActivity.applicationContext).isSupporter(currentActivity.applicationContext, null)
                // Each flag records whether an owned PURCHASED subscription exists for that tier;
                // isSupporter above was read before any tier is re-granted.
                var isGoldPurchases = false
                var isSilverPurchases = false
                var isBronzePurchases = false
                var isChanged = false
                // Non-PURCHASED entries are skipped; each remaining one is matched by its first
                // product id.
                for (purchase in purchaseList) {
                    if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                        continue
                    }
                    if (purchase.products[0] == PRODUCT_SUPPORTER_GOLD_ID) {
                        isGoldPurchases = true
                    } else if (purchase.products[0] == PRODUCT_SUPPORTER_SILVER_ID) {
                        isSilverPurchases = true
                    } else if (purchase.products[0] == PRODUCT_SUPPORTER_BRONZE_ID) {
                        isBronzePurchases = true
                    }
                    // Re-grants the tier without a dialog, including a first product id that
                    // matches none of the constants, which getSupporterId maps to 2.
                    completedPurchase(false, purchase.products[0])
                }

                // Tiers with no owned purchase are disabled; for example, owning only gold
                // disables silver and bronze, and isChanged turns true if either disable call
                // returns true.
                if (!isGoldPurchases) {
                    if (disablePurchase(PRODUCT_SUPPORTER_GOLD_ID)) {
                        isChanged = true
                    }
                }
                if (!isSilverPurchases) {
                    if (disablePurchase(PRODUCT_SUPPORTER_SILVER_ID)) {
                        isChanged = true
                    }
                }
                if (!isBronzePurchases) {
                    if (disablePurchase(PRODUCT_SUPPORTER_BRONZE_ID)) {
                        isChanged = true
                    }
                }
                // The icon is refreshed on the main thread only when a disable call reported a
                // change; grants made through completedPurchase never set isChanged.
                if (isChanged) {
                    GlobalScope.launch(Dispatchers.Main) {
                        (currentActivity as? MainActivity)?.changeSupporterIcon()
                    }
                }

                // Uses the state read before restoration, so disableAd is called when the user was
                // not a supporter at the start of restore, even if a purchase was just re-granted.
                if (!isSupporter) {
                    (currentActivity as? MainActivity)?.disableAd()
                }
            }
        }
    }
}
