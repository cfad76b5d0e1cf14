package jp.elbelix.VideoSwing.purchases;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.elbelix.VideoSwing.App;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;
import jp.elbelix.VideoSwing.utils.LocalizeUtil;

/**
 * Binds the supporter list by fixed row position: 0 title, 1 to 3 purchase tiers, 4 annotation, 5
 * terms, 6 privacy policy.
 */
public class SupporterAdapter extends RecyclerView.Adapter<SupporterAdapter.ViewHolder> {

    private final Context context;
    private final String[] localDataSet;
    private final String[] suppoterPrices;
    /**
     * %s is filled with the current language from LocalizeUtil in openHP.
     */
    private final String IN_APP_PURCHASE_TERMS_URL =
            "https://appdev.example/sound-game-training-android/%s/in-app-purchase-terms/";
    private final String PRIVACY_POLICY_URL =
            "https://appdev.example/apps/%s/privacy-policy/";

    public SupporterAdapter(Context context, String[] dataSet, String[] prices) {
        this.context = context;
        localDataSet = dataSet;
        suppoterPrices = prices;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.supporter_cell, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        if (1 <= position && position <= 3) {
            // Position 1 maps to price index 0; only rows 1 to 3 set a price, so other rows keep
            // whatever price text the layout gives them.
            viewHolder.getPriceTextView().setText(suppoterPrices[position - 1]);
            if (position == 1) {
                viewHolder.getImageView().setImageResource(R.mipmap.icon_supporter_gold);
            } else if (position == 2) {
                viewHolder.getImageView().setImageResource(R.mipmap.icon_supporter_silver);
            } else if (position == 3) {
                viewHolder.getImageView().setImageResource(R.mipmap.icon_supporter_bronze);
            }
        } else {
            // Clears any tier icon left behind when a recycled holder is reused for a non-tier
            // row.
            viewHolder.getImageView().setImageDrawable(null);
        }

        viewHolder.getTitleTextView().setText(localDataSet[position]);

        // 購入
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows 0 and 4 do nothing when tapped.
                switch (position) {
                    case 1:
                        ((App) context).purchaseSupporterGold();
                        break;
                    case 2:
                        ((App) context).purchaseSupporterSilver();
                        break;
                    case 3:
                        ((App) context).purchaseSupporterBronze();
                        break;
                    case 5:
                        openHP(v, IN_APP_PURCHASE_TERMS_URL);
                        break;
                    case 6:
                        openHP(v, PRIVACY_POLICY_URL);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // Return the size of your dataset
    // (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleTextView;
        private final ImageView imageView;
        private final TextView priceTextView;

        public ViewHolder(View view) {
            // Provide a reference to the views for each data item
            // Complex data items may need more than one view per item, and
            // you provide access to all the views for a data item in a view holder
            super(view);
            imageView = view.findViewById(R.id.imageview_icon);
            titleTextView = view.findViewById(R.id.textview_title);
            priceTextView = view.findViewById(R.id.textview_price);
            view.setSelected(false);
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getPriceTextView() {
            return priceTextView;
        }
    }

    private void openHP(View v, String hp) {
        MyAnalytics analytics = MyAnalytics.getInstance(v.getContext());
        analytics.sendEvent("SupporterToWebsite");
        // The language code is inserted into the %s placeholder, so each language opens its own
        // page.
        Uri uri = Uri.parse(String.format(hp, LocalizeUtil.getLang()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        v.getContext().startActivity(intent);
    }
}
