/*
 * Shows and manages an info popup over the video player with three tabs: an image, a web page and
 * a text note. showInfo builds the popup the first time it is called and attaches a toggle-group
 * listener that switches the visible view and sets each tab up on its first selection. It then
 * applies padding for the current orientation and makes the popup visible. Tab switches, web
 * navigation and note editing set _isChangeInfo; tapping the background hides the popup and
 * saveInfoData writes the tab index, image URI, web URL and note for _songId on an IO thread.
 */
package jp.elbelix.VideoSwing.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.InputType;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import io.reactivex.rxjava3.schedulers.Schedulers;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;

public class VideoPlayerActivity extends AppCompatActivity implements
        View.OnClickListener,
        View.OnLongClickListener {

    /**
     * The enum of the loading image type.
     */
    private enum ImagePickerType {
        None,
        Move,
        Info,
    }

    /**
     * Null means no image has been chosen; saveInfoData then stores an empty string in its place.
     */
    private Uri _selectInfoImageUri;
    /**
     * Text put into the note field once, when the popup is first built.
     */
    private String _initInfoNote;
    /**
     * The note field's own KeyListener, kept so editing can be turned off by setting null and
     * turned back on by restoring this value.
     */
    private KeyListener _infoNoteKeyListener;
    /**
     * Must be non-null when the web tab is first opened, because its length is read there; an
     * empty string makes the default URL load instead.
     */
    private String _currentInfoWebUrl;
    /**
     * Guards the one-time view lookup and listener setup in showInfo.
     */
    private boolean _isInitedInfoPopup;
    /**
     * 0 is image, 1 is web and 2 is note; this picks the tab checked on first show and is the
     * index saved.
     */
    private int _currentInfoSelectIndex;

    private SubsamplingScaleImageView _infoImageView;
    private WebView _infoWebView;
    private EditText _infoNote;
    private AppCompatButton _infoActionButton;

    private ConstraintLayout _infoPopupLayout;

    private MirrorableZoomSurfaceView _videoPlayer;

    private int _songId;

    /**
     * Flags for the info popup state.
     */
    private boolean _isInitInfoImage;
    /**
     * These per-tab flags make the first-selection setup run once; the shown code never clears
     * them.
     */
    private boolean _isInitInfoWeb;
    private boolean _isInitInfoNote;
    /**
     * Dirty flag that decides whether saveInfoData writes anything; cleared when the popup is
     * shown and after each save.
     */
    private boolean _isChangeInfo;

    /**
     * Fetched lazily by whichever of focusOut or onClickInfoAction needs it first.
     */
    private InputMethodManager _inputMethodManager;

    private MaterialButtonToggleGroup _infoToggleGroup;

    private void showInfo() {
        if (!_isInitedInfoPopup)
        {
            _isInitedInfoPopup = true;
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("ShowVideoInfoPopup");

            _infoPopupLayout = findViewById(R.id.popup_video_info_layout);
            _infoActionButton = _infoPopupLayout.findViewById(R.id.video_info_action);
            _infoImageView = _infoPopupLayout.findViewById(R.id.video_info_image);
            _infoImageView.setMinScale(1f);
            _infoImageView.setMaxScale(30f);
            _infoWebView = _infoPopupLayout.findViewById(R.id.video_info_web);
            _infoNote = _infoPopupLayout.findViewById(R.id.video_info_note_edit_text);
            _infoNote.setText(_initInfoNote, TextView.BufferType.NORMAL);
            // Captured before the note tab sets the listener to null, so edit mode can restore it
            // later.
            _infoNoteKeyListener = _infoNote.getKeyListener();
            _infoToggleGroup = _infoPopupLayout.findViewById(R.id.video_info_kind_group);
            // The group reports both checks and unchecks, so the handler reads the currently
            // checked id rather than checkedId; an id matching none of the three tabs does
            // nothing.
            _infoToggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
                @Override
                public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                    focusOut();
                    int selectedButtonId = group.getCheckedButtonId();
                    if(selectedButtonId == R.id.video_info_kind_image){
                        // For example, moving from the note tab (2) to the image tab passes 0,
                        // which differs and marks the info as changed.
                        checkChangeInfoTabIndex(0);
                        _infoActionButton.setText(R.string.video_info_action_image);
                        _infoImageView.setVisibility(View.VISIBLE);
                        _infoWebView.setVisibility(View.GONE);
                        _infoNote.setVisibility(View.GONE);
                        if(!_isInitInfoImage)
                        {
                            _isInitInfoImage = true;
                            // With no stored image the picker opens straight away; otherwise the
                            // stored URI is shown.
                            if(_selectInfoImageUri == null)
                            {
                                startImagePicker(ImagePickerType.Info);
                            }
                            else
                            {
                                showSelectInfoImageContentUri();
                            }
                        }
                    }
                    else if(selectedButtonId == R.id.video_info_kind_web){
                        checkChangeInfoTabIndex(1);
                        _infoActionButton.setText(R.string.video_info_action_web);
                        _infoImageView.setVisibility(View.GONE);
                        _infoWebView.setVisibility(View.VISIBLE);
                        _infoNote.setVisibility(View.GONE);
                        if(!_isInitInfoWeb)
                        {
                            _isInitInfoWeb = true;
                            _infoWebView.setWebViewClient(new WebViewClient());
                            _infoWebView.getSettings().setJavaScriptEnabled(true);
                            // Called for every resource a page loads; when the resource URL
                            // differs from the stored one, the info is marked changed and the
                            // stored value becomes the page URL from wv.getUrl(), not the resource
                            // URL.
                            _infoWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onLoadResource(WebView wv, String url) {
                                    if(!url.equals(_currentInfoWebUrl)) {
                                        _isChangeInfo = true;
                                        _currentInfoWebUrl = wv.getUrl();
                                    }
                                }
                            });
                            // For example, a song with no saved URL has length 0 here and opens
                            // the string resource's default page.
                            int urlLength = _currentInfoWebUrl.length();
                            if(urlLength == 0) {
                                _infoWebView.loadUrl(getString(R.string.video_info_web_default_url));
                            } else {
                                _infoWebView.loadUrl(_currentInfoWebUrl);
                            }
                        }
                    }
                    else if(selectedButtonId == R.id.video_info_kind_note){
                        checkChangeInfoTabIndex(2);
                        _infoActionButton.setText(R.string.video_info_action_note_edit_start);
                        _infoImageView.setVisibility(View.GONE);
                        _infoWebView.setVisibility(View.GONE);
                        _infoNote.setVisibility(View.VISIBLE);
                        // Setting a null KeyListener makes the note read-only every time this tab
                        // is selected; editing is switched on only through onClickInfoAction.
                        _infoNote.setKeyListener(null);
                        if(!_isInitInfoNote)
                        {
                            _isInitInfoNote = true;
                        }
                    }
                }
            });

            // The listener is already attached, so checking a button here runs the same tab setup
            // as a user tap; an index outside 0 to 2 leaves no tab checked.
            switch (_currentInfoSelectIndex){
                case 0:
                    ((MaterialButton)_infoPopupLayout.findViewById(R.id.video_info_kind_image)).setChecked(true);
                    break;
                case 1:
                    ((MaterialButton)_infoPopupLayout.findViewById(R.id.video_info_kind_web)).setChecked(true);
                    break;
                case 2:
                    ((MaterialButton)_infoPopupLayout.findViewById(R.id.video_info_kind_note)).setChecked(true);
                    break;
            }
        }

        Resources resources = getResources();
        int orientation = getResources().getConfiguration().orientation;
        // Landscape uses side and bottom padding with no top padding; portrait sets all four
        // sides.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _infoPopupLayout.setPadding(
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_landscape_side),
                    0,
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_landscape_side),
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_landscape_bottom)
            );
        } else {
            _infoPopupLayout.setPadding(
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_portrait_side),
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_portrait_top),
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_portrait_side),
                    (int)resources.getDimension(R.dimen.video_info_layout_padding_portrait_bottom)
            );
        }
        // Cleared after the setup above so that only changes made while the popup is visible
        // trigger a save.
        _isChangeInfo = false;
        _infoPopupLayout.setVisibility(View.VISIBLE);
        showInterstitial();
    }

    /**
     * Saves before hiding the keyboard; the save reads the note text and the flag set while the
     * popup was open.
     */
    public void onClickInfoPopupBackground(View view) {
        _infoPopupLayout.setVisibility(View.GONE);
        saveInfoData();
        focusOut();
    }

    /**
     * Only a real tab change marks the info dirty; selecting index 1 while 1 is current leaves the
     * flag as it was.
     */
    private void checkChangeInfoTabIndex(int selectIndex) {
        if(_currentInfoSelectIndex != selectIndex) {
            _isChangeInfo = true;
            _currentInfoSelectIndex = selectIndex;
        }
    }

    /**
     * The action button does something different for each tab: picks an image, asks for a URL, or
     * toggles note editing.
     */
    public void onClickInfoAction(View view) {
        int currentId = _infoToggleGroup.getCheckedButtonId();
        if(currentId == R.id.video_info_kind_image){
            startImagePicker(ImagePickerType.Info);
        }
        else if(currentId == R.id.video_info_kind_web){
            AlertDialog.Builder webUrlAlertDialogBuilder = new AlertDialog.Builder(this);
            webUrlAlertDialogBuilder.setTitle("URL");
            final EditText alertEditText = new EditText(this);
            // Prefilled with the page currently in the WebView, so the user edits the live URL
            // rather than the saved one.
            alertEditText.setText(_infoWebView.getUrl());
            alertEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            webUrlAlertDialogBuilder.setView(alertEditText);
            webUrlAlertDialogBuilder.setPositiveButton(R.string.com_visible,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            loadInfoWeb(alertEditText.getText().toString());
                        }
                    });
            // The neutral button ignores the typed text and loads the default URL from resources.
            webUrlAlertDialogBuilder.setNeutralButton(R.string.video_web_default_url_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            loadInfoWeb(getString(R.string.video_info_web_default_url));
                        }
                    });
            webUrlAlertDialogBuilder.setNegativeButton(R.string.com_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
            AlertDialog webUrlInputAlertDialog = webUrlAlertDialogBuilder.create();
            // The Done key, or IME_NULL (reported for an Enter key press), loads the typed URL
            // without going through the dialog buttons, so the keyboard is hidden and the dialog
            // dismissed by hand; returning true consumes the event.
            alertEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                        loadInfoWeb(alertEditText.getText().toString());
                        // A failure to hide the keyboard is swallowed so the dialog is still
                        // dismissed.
                        try {
                            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                            if (inputMethodManager != null) {
                                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        } catch (Exception e) { }
                        webUrlInputAlertDialog.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            webUrlInputAlertDialog.show();
        }
        else if(currentId == R.id.video_info_kind_note){
            // When _infoNote is not edited, its KeyListener is null.
            if(_infoNote.getKeyListener() == null){
                // Entering edit mode restores the saved KeyListener, focuses the field, puts the
                // caret after the last character and opens the keyboard.
                _infoActionButton.setText(R.string.video_info_action_note_edit_done);
                _infoNote.setKeyListener(_infoNoteKeyListener);
                _infoNote.requestFocus();
                _infoNote.setSelection(_infoNote.getText().toString().length());
                if(_inputMethodManager == null){
                    _inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                }
                _inputMethodManager.showSoftInput(_infoNote, 0);
                // Marked changed as soon as editing starts, even if no text is then typed.
                _isChangeInfo = true;
            } else {
                // Leaving edit mode makes the field read-only again and hands focus back to the
                // video player.
                _infoActionButton.setText(R.string.video_info_action_note_edit_start);
                _infoNote.setKeyListener(null);
                focusOut();
            }
        }
    }

    /**
     * The stored URL is not set here; the WebViewClient updates it and the dirty flag as the new
     * page loads its resources.
     */
    private void loadInfoWeb(String url) {
        _infoWebView.loadUrl(url);
        focusOut();
    }

    private void saveInfoData() {
        // The flag is cleared before the asynchronous write, so a second background tap does not
        // queue the same update again.
        if(_isChangeInfo) {
            _isChangeInfo = false;
            AppDatabaseSingleton.getInstance(getApplicationContext()).songDao().updateInfoPopup(
                    _songId,
                    _currentInfoSelectIndex,
                    _selectInfoImageUri != null ? _selectInfoImageUri.toString() : "",
                    _currentInfoWebUrl,
                    _infoNote.getText().toString()
            ).subscribeOn(Schedulers.io()).subscribe(() -> {
                // no process
            });
        }
    }


    private void focusOut(){
        // Fetched once and reused for every later call.
        if(_inputMethodManager == null) {
            _inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        }
        // Uses the video player's window token to close the keyboard, then moves focus there so
        // the note or URL field loses it.
        _inputMethodManager.hideSoftInputFromWindow(_videoPlayer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        _videoPlayer.requestFocus();
    }
}
