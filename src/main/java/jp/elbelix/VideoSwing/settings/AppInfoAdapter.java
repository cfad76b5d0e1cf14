/*
 * Fills a RecyclerView with one text row per string of the given array and makes each row act by
 * its position. Rows 0 to 5 open a website page through openHP, row 6 starts LicenceActivity, rows
 * 7 and 8 open the store page and the review flow, and row 9 shares the app name with the main
 * site address. Every click first logs an analytics event. The array order therefore has to match
 * the switch in onBindViewHolder, and rows past index 9 show their text but do nothing when
 * tapped.
 */
package jp.elbelix.VideoSwing.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;
import jp.elbelix.VideoSwing.utils.LocalizeUtil;
import jp.elbelix.VideoSwing.utils.StoreReview;

public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.ViewHolder>
{
    private final String STORE_URL = "https://play.google.com/store/apps/details?id=jp.elbelix.VideoSwing";

    /**
     * Each site address holds one %s, which openHP and the share row fill with the string
     * LocalizeUtil.getLang() returns, so the same row opens the page for the current language.
     */
    private final String HP_TOTAL_URL = "https://app-site.example/sound-game-training-universal/%s/";
    private final String HP_FEATURES_URL = "https://app-site.example/sound-game-training-android/%s/features/";
    private final String HP_FAQ_URL = "https://app-site.example/sound-game-training-android/%s/faq/";
    private final String HP_CHARA_URL = "https://app-site.example/sound-game-training-android/%s/chara/";
    private final String HP_CREDITS_URL = "https://app-site.example/sound-game-training-android/%s/credits/";
    private final String HP_TIP_URL = "https://app-site.example/sound-game-training-android/%s/tip/";

    /**
     * Row titles in display order; index i is both the text of row i and the case that decides its
     * action, so reordering this array changes what each row does.
     */
    private final String[] localDataSet;

    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     */
    public AppInfoAdapter(String[] dataSet)
    {
        // The array is stored by reference, so changes made to it later show on the next bind
        // without a notify call.
        localDataSet = dataSet;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.app_info_cell, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        viewHolder.getTextView().setText(localDataSet[position]);
        // Each bind sets a fresh listener on the recycled row view, replacing the one set for
        // whatever row the view showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // position is the value captured when the row was bound, and it alone picks the
                // action.
                switch (position)
                {
                    case 0:
                        openHP(v, HP_TOTAL_URL);
                        break;
                    case 1:
                        openHP(v, HP_FEATURES_URL);
                        break;
                    case 2:
                        openHP(v, HP_FAQ_URL);
                        break;
                    case 3:
                        openHP(v, HP_CHARA_URL);
                        break;
                    case 4:
                        openHP(v, HP_CREDITS_URL);
                        break;
                    case 5:
                        openHP(v, HP_TIP_URL);
                        break;
                    case 6:
                        MyAnalytics.getInstance(v.getContext()).sendEvent("AppInfoLicence");

                        Intent intent = new Intent(v.getContext(), LicenceActivity.class);
                        v.getContext().startActivity(intent);
                        break;
                    case 7:
                        MyAnalytics.getInstance(v.getContext()).sendEvent("AppInfoOpenStore");

                        // The store address has no %s and is opened as is with ACTION_VIEW, so
                        // whatever app handles that link shows it.
                        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)));
                        break;
                    // Logs the same event name as row 7 and then hands over to
                    // StoreReview.launcher instead of opening the link.
                    case 8:
                        MyAnalytics.getInstance(v.getContext()).sendEvent("AppInfoOpenStore");
                        StoreReview.launcher(v.getContext());
                        break;
                    case 9:
                        MyAnalytics.getInstance(v.getContext()).sendEvent("AppInfoShareApp");

                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        // The shared text is the app's full name in quotes on one line, followed
                        // by the main site address filled with the current language.
                        share.putExtra(Intent.EXTRA_TEXT, "iOS/Android App \"" + v.getContext().getString(R.string.app_full_name) + "\"\n" +
                                String.format(HP_TOTAL_URL, LocalizeUtil.getLang()));
                        share.setType("text/plain");
                        // A null chooser title lets the system show its default heading.
                        v.getContext().startActivity(Intent.createChooser(share, null));
                        break;
                }
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount()
    {
        // The row count is the array length, which is what limits how many cases of the switch can
        // be reached.
        return localDataSet.length;
    }

    /**
     * Every site row logs the same "SettingToWebsite" event, whichever page is opened.
     */
    private void openHP(View v, String hp)
    {
        MyAnalytics.getInstance(v.getContext()).sendEvent("SettingToWebsite");

        // The address is formatted at click time, so a language change between binding and tapping
        // is still picked up.
        v.getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(hp, LocalizeUtil.getLang())))
        );
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView textView;

        public ViewHolder(View view)
        {
            super(view);

            // The title view is looked up once per holder, so binding a recycled row only sets
            // text.
            textView = view.findViewById(R.id.textview_title);
        }

        public TextView getTextView()
        {
            return textView;
        }
    }
}
