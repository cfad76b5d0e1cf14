/*
 * Builds one of a dozen kinds of information dialog from a single layout, choosing the kind with
 * InfoDialogType. onCreateDialog runs a switch that fills in the title, message, picture,
 * cancelability, button labels and analytics event names. It then always attaches an OK button,
 * and adds the negative and neutral buttons only when the chosen case gave them a label. Each
 * button sends its event and then acts by type: it chains to another DialogInfo, opens a store
 * review or the FAQ page, calls the base activity for ads or supporters, or writes the
 * local-notification flag in the default preferences. The type is kept in the fragment arguments
 * so that a recreated dialog shows the same kind.
 */
package jp.elbelix.VideoSwing.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jp.elbelix.VideoSwing.MainActivity;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;

public class DialogInfo extends DialogFragment {

    /*ダイアログタイプ*/
    public enum InfoDialogType {
        None, //タイプ指定無し
        ReviewEvaluation, //レビュー依頼ダイアログ
        ReviewRequest, //レビュー依頼　ありがとうダイアログ
        ReviewInquiry, //レビュー依頼ダイアログ　お問い合わせダイアログ
        TroubleFaq, //トラブル対応関連掲示ダイアログ
        HideAd, //広告一時非表示ダイアログ
        AgainHideAd, //広告一時非表示ダイアログ　再度
        TouchRotationButton, //ボタン回転説明ダイアログ
        RequestLocalNotification, //プッシュ通知許可リクエストダイアログ
        RequestLocalNotificationReject, //プッシュ通知許可拒否されたダイアログ
        RequestLocalNotification33, //プッシュ通知許可ダイアログ　自動許可となった旨
        SubscribeDone, //購読完了ダイアログ
    }
    private InfoDialogType _infoDialogType = InfoDialogType.None; //デフォルトはタイプ指定無し

    /**
     * The type is stored by its enum name() and read back with valueOf, so the constant names are
     * the stored form, and an unknown name would make valueOf throw.
     */
    private static final String ARG_INFO_DIALOG_TYPE = "info_dialog_type";

    /**
     * A no-argument constructor is needed so the system can recreate the fragment; such an
     * instance has type None until onCreateDialog reads the type back from its arguments.
     */
    public DialogInfo(){
        this._infoDialogType = InfoDialogType.None;
    }
    /**
     * Writing the type into the arguments as well as the field is what lets the system rebuild the
     * same dialog; the field alone is lost when the fragment is recreated through the no-argument
     * constructor.
     */
    public DialogInfo(InfoDialogType showDialogType) {
        this._infoDialogType = showDialogType;
        Bundle args = new Bundle();
        args.putString(ARG_INFO_DIALOG_TYPE, showDialogType.name());
        setArguments(args);
    }

    /**
     * Set through setBaseActivity, or to the hosting MainActivity in onCreateDialog if not set; the
     * HideAd and AgainHideAd buttons call it.
     */
    private MainActivity _baseActivity;

    /**
     * The %s is filled with LocalizeUtil.getLang(), so a Japanese device puts jp in the path and a
     * Taiwanese Chinese device puts zh-tw.
     */
    final String HP_FAQ_URL = "https://faq.example/sound-game-training-android/%s/faq/";

    /**
     * 情報ダイアログ生成
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog the system recreated gets its type back from the arguments, and the new
        // activity as its base.
        if (getArguments() != null) this._infoDialogType = InfoDialogType.valueOf(getArguments().getString(ARG_INFO_DIALOG_TYPE));
        if (_baseActivity == null && getActivity() instanceof MainActivity) _baseActivity = (MainActivity) getActivity();

        Dialog dialog = null;

        /*ダイアログの表示内容*/
        int dialogTitle = R.string.com_error;
        // These error texts are the defaults, so a dialog of type None, which matches no case
        // below, shows the error title and message with only an OK button.
        int dialogMessage = R.string.com_error_message;
        int displayImage = R.mipmap.navi_stand;
        boolean cancelable = true;
        int positiveBtnLabel = R.string.com_ok;
        // A value of -1 means the button is left out; the checks after the switch add a negative
        // or neutral button only when a case has replaced it with a string resource.
        int neutralBtnLabel = -1;
        int negativeBtnLabel = -1;
        // Each event name is filled in only by the cases that have the matching button, and that
        // button's listener sends it when tapped.
        String okAnalyticsEvent = "";
        String noAnalyticsEvent = "";
        String neutralAnalyticsEvent = "";

        // Each case also sends its own start event here, so the event goes out every time the
        // dialog is built, including when the fragment is recreated. Only ReviewEvaluation is not
        // cancelable, so the user must answer yes or no.
        switch (this._infoDialogType){
            case ReviewEvaluation:
                MyAnalytics.getInstance(getContext()).sendEvent("ShowReviewEvaluationStart");
                dialogTitle = R.string.dialog_review_please_title;
                dialogMessage = R.string.dialog_review_please_message;
                displayImage = R.mipmap.navi_stand;
                cancelable = false;
                positiveBtnLabel = R.string.dialog_review_please_yes;
                negativeBtnLabel = R.string.dialog_review_please_no;
                okAnalyticsEvent = "ShowReviewEvaluationOK";
                noAnalyticsEvent = "ShowReviewEvaluationNO";
                break;
            case ReviewRequest:
                MyAnalytics.getInstance(getContext()).sendEvent("ShowReviewRequestStart");
                dialogTitle = R.string.com_thankyou;
                dialogMessage = R.string.dialog_review_request_message;
                displayImage = R.mipmap.navi_thankyou;
                cancelable = true;
                positiveBtnLabel = R.string.settings_app_info_store_review; //評価してもらえる
                negativeBtnLabel = R.string.com_cancel;
                okAnalyticsEvent = "ShowReviewRequestOK";
                noAnalyticsEvent = "ShowReviewRequestNO";
                break;
            case ReviewInquiry:
                MyAnalytics.getInstance(getContext()).sendEvent("ShowReviewInquiryStart");
                dialogTitle = R.string.dialog_review_inquiry_title; //お問い合わせ
                dialogMessage = R.string.dialog_review_inquiry_message;
                displayImage = R.mipmap.navi_please;
                cancelable = true;
                positiveBtnLabel = R.string.com_ok;
                negativeBtnLabel = -1;
                okAnalyticsEvent = "ShowReviewInquiryOK";
                break;
            case TroubleFaq:
                MyAnalytics.getInstance(getContext()).sendEvent("ShowTroubleFaqStart");
                dialogTitle = R.string.dialog_trouble_faq_title;
                dialogMessage = R.string.dialog_trouble_faq_message;
                displayImage = R.mipmap.navi_stand;
                cancelable = true;
                positiveBtnLabel = R.string.com_open_site;
                neutralBtnLabel = -1;
                negativeBtnLabel = R.string.com_cancel;
                okAnalyticsEvent = "ShowTroubleFaqOK";
                noAnalyticsEvent = "ShowTroubleFaqNO";
                break;
            case HideAd:
                MyAnalytics.getInstance(getContext()).sendEvent("ShowHideAdEventStart");
                dialogTitle = R.string.com_notice;
                dialogMessage = R.string.hide_ad_dialog_message;
                displayImage = R.mipmap.navi_stand;
                cancelable = true;
                positiveBtnLabel = R.string.hide_ad_dialog_done;
                neutralBtnLabel =  R.string.hide_ad_dialog_supporter;
                negativeBtnLabel =  R.string.com_close;
                okAnalyticsEvent = "ShowHideAdEventOK";
                noAnalyticsEvent = "ShowHideAdEventNO";
                neutralAnalyticsEvent = "ShowHideAdEventSupporter";
                break;
            case AgainHideAd:
                MyAnalytics.getInstance(getContext()).sendEvent("ShowAgainHideAdEventStart");
                dialogTitle = R.string.com_notice;
                dialogMessage = R.string.hide_ad_dialog_message_agein;
                displayImage = R.mipmap.navi_stand;
                cancelable = true;
                positiveBtnLabel = R.string.hide_ad_dialog_done;
                neutralBtnLabel =  -1;
                negativeBtnLabel =  R.string.com_close;
                neutralBtnLabel =  -1;
                okAnalyticsEvent = "ShowAgainHideAdEventOK";
                noAnalyticsEvent = "ShowAgainHideAdEventNO";
                break;
            case TouchRotationButton:
                MyAnalytics.getInstance(getContext()).sendEvent("ShowFirstTouchRotationButton");
                dialogTitle = R.string.com_notice;
                dialogMessage = R.string.info_touch_rotation_button_message;
                displayImage = R.mipmap.navi_stand;
                cancelable = true;
                positiveBtnLabel = R.string.com_ok;
                neutralBtnLabel =  -1;
                negativeBtnLabel =  -1;
                okAnalyticsEvent = "ShowFirstTouchRotationButtonOK";
                break;
            case RequestLocalNotification:
                MyAnalytics.getInstance(getContext()).sendEvent("ShowRequestLocalNotificationStart");
                dialogTitle = R.string.local_notification_request_title;
                dialogMessage = R.string.local_notification_request_message;
                displayImage = R.mipmap.navi_stand;
                cancelable = true;
                positiveBtnLabel = R.string.local_notification_request_yes;
                neutralBtnLabel =  -1;
                negativeBtnLabel =  R.string.local_notification_request_no;
                okAnalyticsEvent = "ShowRequestLocalNotificationOK";
                noAnalyticsEvent = "ShowRequestLocalNotificationNO";
                break;
            case RequestLocalNotificationReject:
                MyAnalytics.getInstance(getContext()).sendEvent("ShowRequestLocalNotificationRejectStart");
                dialogTitle = R.string.com_notice;
                dialogMessage = R.string.local_notification_reject_message;
                displayImage = R.mipmap.navi_stand;
                cancelable = true;
                positiveBtnLabel = R.string.com_ok;
                neutralBtnLabel =  -1;
                negativeBtnLabel =  -1;
                okAnalyticsEvent = "ShowRequestLocalNotificationRejectStartOK";
                break;
            case RequestLocalNotification33:
                MyAnalytics.getInstance(getContext()).sendEvent("ShowRequestLocalNotification33Start");
                dialogTitle = R.string.local_notification_request_title;
                dialogMessage = R.string.local_notification33_message;
                displayImage = R.mipmap.navi_stand;
                cancelable = true;
                positiveBtnLabel = R.string.com_ok;
                neutralBtnLabel =  -1;
                negativeBtnLabel =  -1;
                // This type turns the local-notification flag on as soon as the dialog is built,
                // before any button is tapped; its OK button then asks the system for the
                // notification permission.
                this.setActiveLocalNotification();
                okAnalyticsEvent = "ShowRequestLocalNotification33OK";
                break;
            case SubscribeDone:
                MyAnalytics.getInstance(getContext()).sendEvent("ShowSubscribeDoneStart");
                dialogTitle = R.string.com_thankyou;
                dialogMessage = R.string.subscribe_done_dialog_message;
                displayImage = R.mipmap.navi_thankyou;
                cancelable = true;
                positiveBtnLabel = R.string.com_ok;
                neutralBtnLabel =  -1;
                negativeBtnLabel =  -1;
                okAnalyticsEvent = "ShowSubscribeDoneStartOK";
                break;
        }
        if (displayImage == -1) FirebaseCrashlytics.getInstance().log("DialogInfo _infoDialogType=" + _infoDialogType);



        /*ダイアログの内容をセット*/
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // The view is inflated with no parent because the AlertDialog supplies the container
        // through setView, which is why the lint warning about a null root is suppressed.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_info, null);


        TextView titleTextView = view.findViewById(R.id.title);
        titleTextView.setText(dialogTitle);
        TextView messageTextView = view.findViewById(R.id.message);
        messageTextView.setText(dialogMessage);
        ImageView imageVIew = view.findViewById(R.id.image);
        imageVIew.setImageResource(displayImage);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // okAnalyticsEvent is reassigned in the switch, so the anonymous listener needs this
        // single-assignment copy in order to capture it; the other listeners copy their events the
        // same way.
        String finalOkAnalyticsEvent = okAnalyticsEvent;
        builder.setView(view).setPositiveButton(positiveBtnLabel
                ,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        MyAnalytics.getInstance(getContext()).sendEvent(finalOkAnalyticsEvent);

                        // The type is read when the button is tapped, after onCreateDialog may
                        // have restored it from the arguments.
                        switch (_infoDialogType){
                            case ReviewEvaluation:
                                /*レビュー依頼ダイアログ　好評価 はい*/
                                //レビュー依頼　ありがとうダイアログへ遷移
                                DialogInfo dialog2 = new DialogInfo(InfoDialogType.ReviewRequest);
                                // The follow-up dialog is shown with the same tag through the
                                // activity's fragment manager while the button tap dismisses this
                                // one, so a yes moves from the review question to the thank-you
                                // dialog.
                                dialog2.show(getActivity().getSupportFragmentManager(), "info_dialog");
                                break;
                            case ReviewRequest:
                                /*レビュー依頼　ありがとうダイアログ はい評価します*/
                                StoreReview.show(getActivity(), getContext(), true);
                                break;
                            // The inquiry dialog's OK only sends its event and closes.
                            case ReviewInquiry:
                                break;
                            // Opens the FAQ page, in the language chosen by
                            // LocalizeUtil.getLang(), through an ACTION_VIEW intent.
                            case TroubleFaq:
                                //HPへ遷移
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(HP_FAQ_URL, LocalizeUtil.getLang()))));
                                break;
                            case HideAd:
                                // Needs _baseActivity, which is set either by setBaseActivity or
                                // from a MainActivity host in onCreateDialog.
                                _baseActivity.showRewardAdLoadingDialog();
                                break;
                            case AgainHideAd:
                                _baseActivity.showRewardAdLoadingDialog();
                                break;
                            // The flag is turned on first, then setNotificationTime is called with
                            // force true; on Android 8.0 and above this saves the current time and
                            // schedules the reminder one day later.
                            case RequestLocalNotification:
                                //PushON
                                setActiveLocalNotification();
                                LocalNotificationManager.setNotificationTime(getContext(), true);
                                break;
                            // The host must be a MainActivity, because its launcher is used to
                            // request POST_NOTIFICATIONS; any other host makes the cast throw
                            // ClassCastException.
                            case RequestLocalNotification33:
                                //PushON
                                ((MainActivity)getActivity()).RequestLocalNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                                break;

                        }
                    }
                });
        // Types without a negative label (ReviewInquiry, TouchRotationButton,
        // RequestLocalNotificationReject, RequestLocalNotification33, SubscribeDone and None) get
        // only the OK button.
        if (negativeBtnLabel != -1){
            String finalNoAnalyticsEvent = noAnalyticsEvent;
            builder.setNegativeButton(negativeBtnLabel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MyAnalytics.getInstance(getContext()).sendEvent(finalNoAnalyticsEvent);

                            // A no to the review question leads to the inquiry dialog instead of
                            // the thank-you dialog.
                            if (_infoDialogType == InfoDialogType.ReviewEvaluation) {
                                /*レビュー依頼ダイアログ　好評価 いいえ*/
                                //お問い合わせダイアログへ遷移
                                DialogInfo dialog2 = new DialogInfo(InfoDialogType.ReviewInquiry);
                                dialog2.show(getActivity().getSupportFragmentManager(), "info_dialog");
                            }else if (_infoDialogType == InfoDialogType.RequestLocalNotification){
                                //プッシュ設定をOFFに変更
                                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putBoolean(getString(R.string.pref_key_common_other_local_notification_flag), false);
                                // A refusal turns the flag off with a synchronous commit, so
                                // unforced calls to setNotification schedule nothing until the
                                // flag is turned on again; the reject dialog then explains the
                                // choice.
                                editor.commit();

                                //拒否された旨のダイアログを表示
                                DialogInfo dialog2 = new DialogInfo(InfoDialogType.RequestLocalNotificationReject);
                                dialog2.show(getActivity().getSupportFragmentManager(), "info_dialog");
                            }
                        }
                    });
        }
        // Only HideAd sets a neutral label, so only that dialog gets the supporter button.
        if (neutralBtnLabel != -1){
            String finalNeutralAnalyticsEvent = neutralAnalyticsEvent;
            builder.setNeutralButton(neutralBtnLabel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MyAnalytics.getInstance(getContext()).sendEvent(finalNeutralAnalyticsEvent);

                            if (_infoDialogType == InfoDialogType.HideAd) {
                                /*広告非表示ダイアログ → サポーター案内画面*/
                                _baseActivity.showSupporterActivity();
                            }
                        }
                    });
        }
        /*ダイアログ作成*/
        setCancelable(cancelable);//ダイアログ外タッチは閉じるかどうか
        // Cancelability is set on the fragment rather than the builder because DialogFragment
        // applies its own setting to the dialog it shows; a value of false also blocks the back
        // key.
        dialog = builder.create();

        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The activity the ad dialogs' buttons call; without it they call the hosting MainActivity.
     */
    public void setBaseActivity(MainActivity baseActivity){
        this._baseActivity = baseActivity;
    }

    /*local-notificationを許可のフラグをON*/
    private void setActiveLocalNotification(){
        // Writes, with a synchronous commit, the same default-preferences key that
        // LocalNotificationManager.setNotification reads.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(getString(R.string.pref_key_common_other_local_notification_flag), true);
        editor.commit();
    }
}
