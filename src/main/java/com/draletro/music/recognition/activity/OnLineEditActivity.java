/*
 * Lets the user enter or paste a share link, checks it, and asks OnlineManager to resolve it. When
 * resolution succeeds, the result is handed to OnLineRecognizeActivity. The activity is its own
 * OnLineListener: startRecognize swaps the edit layout for a loading layout, and onSuccess,
 * onError and onCancel all end in onEnd, which restores the edit layout one second later. A Task
 * flag is shared by startRecognize, cancel, onSuccess and onError so that a request is reported at
 * most once. The clipboard is read shortly after every resume, so a link copied elsewhere fills
 * the field without a tap.
 */
package com.draletro.music.recognition.activity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.ToolbarActivity;
import com.draletro.music.recognition.items.recognition.OnlineItem;
import com.draletro.music.recognition.manager.recognize.OnlineManager;
import com.draletro.music.recognition.utils.ActivityUtils;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

public class OnLineEditActivity extends ToolbarActivity implements OnlineManager.OnLineListener {

    /**
     * Created while the activity is constructed on the main thread, so the runnables posted by
     * onResume and onEnd run on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    private EditText edit_query;
    private View clear;
    private View paste;
    private View cancel;
    private View tiktok;
    private Button start;
    private ScrollView scrollView;
    private ClipboardManager clipboardManager;
    private OnlineManager onlineManager;
    /**
     * Replaced on every start click. Its cancel flag is true once the request has finished, failed
     * validation or been cancelled, and onSuccess, onError and cancel() read it.
     */
    private Task task;

    @Override
    protected View onCreateView(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.activity_online_edit_main, viewGroup, false);
    }

    @Override
    protected String getTitleName() {
        return getResources().getString(R.string.online_recognition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager gets the WebView's default user agent and reports back through this
        // activity's OnLineListener methods.
        onlineManager = new OnlineManager(this,getUserAgent(this), this);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        edit_query = findViewById(R.id.edit_query);
        clear = findViewById(R.id.clear_image);
        paste = findViewById(R.id.paste_image);
        start = findViewById(R.id.start);
        edit_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds text, so clearing the field
                // also hides it.
                if (!TextUtils.isEmpty(s.toString())) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecognize();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_query.setText("");
            }
        });

        paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrlFromClipboard();
            }
        });

        tiktok = findViewById(R.id.tiktok_button);
        tiktok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openTiktok(OnLineEditActivity.this);
                AnalytisUtils.logStatisticEvent(OnLineEditActivity.this,"online_tt_click",null);
            }
        });

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        scrollView = findViewById(R.id.scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Waits 200 ms after each resume, then reads the clipboard, so a link copied in another
        // app appears when the user comes back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrlFromClipboard();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running request so the manager does no more work and no result is acted on after
        // the screen is gone.
        cancel();
    }

    private void loadUrlFromClipboard() {
        if (clipboardManager != null) {
            ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
            if (clipboardManager.hasPrimaryClip() && clipDescription != null) {
                if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData != null) {
                        ClipData.Item item = clipData.getItemAt(0);
                        String text = "";
                        if (item.getText() != null) {
                            text = item.getText().toString();
                        }

                        if (text.contains("https://") || text.contains("http://")) {
                            LogUtils.log("tiktok " + text);
                            String olText = edit_query.getText().toString();
                            if (TextUtils.isEmpty(olText) || !olText.equals(text)){
                                edit_query.setText(text);
                                // Posting the scroll lets it run after the new text is laid out,
                                // so the end of a long pasted message is in view.
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    private void startRecognize() {
        AnalytisUtils.logStatisticEvent(this,"online_start_click",null);
        task = new Task();
        String str = edit_query.getText().toString();
        if (TextUtils.isEmpty(str) || !str.contains("tiktok.com/")) {
            Toasty.custom(this, R.string.label_online_txt, null, Toast.LENGTH_SHORT, false).show();
            task.setCancel(true);
            return;
        }

        // The loading layout stays until onEnd runs, and onEnd runs on success, error and cancel.
        findViewById(R.id.eidtLayout).setVisibility(View.GONE);
        findViewById(R.id.loadLayout).setVisibility(View.VISIBLE);
        onlineManager.startRecognize(str);
        AnalytisUtils.logStatisticEvent(this,"online_load_start",null);
    }

    /**
     * Acts only on a live task and then marks it cancelled. Pressing cancel and later leaving the
     * screen therefore stops the manager and logs once per request.
     */
    private void cancel() {
        if (task != null && !task.isCancel()) {
            task.setCancel(true);
            onlineManager.cancel();
            AnalytisUtils.logStatisticEvent(this,"online_load_cancel",null);
        }
    }

    /**
     * Results for a cancelled or already finished task are dropped. The task is marked done after
     * the item is sent on, so a later cancel() does not report a cancel for a completed request.
     */
    @Override
    public void onSuccess(OnlineItem item) {
        if (task.isCancel()) {
            return;
        }

        LogUtils.log("online onSuccess ");
        Bundle bundle = new Bundle();
        bundle.putString("from",item.getFrom());
        AnalytisUtils.logStatisticEvent(this,"online_load_success",bundle);
        startOnLineRecognizeActivity(item);
        onEnd(OnlineManager.SUCCESS_CODE);
        task.setCancel(true);
    }

    /**
     * The error code is appended to the event name, so code 3 is logged as "online_load_fail_3";
     * onEnd then shows the URL error toast for it.
     */
    @Override
    public void onError(int errCode) {
        if (task.isCancel()) {
            return;
        }
        LogUtils.log("online onError " + errCode);
        AnalytisUtils.logStatisticEvent(this,"online_load_fail_" + errCode,null);
        onEnd(errCode);
        task.setCancel(true);
    }

    /**
     * Unlike onSuccess and onError, this does not check the task flag; it only restores the
     * layout.
     */
    @Override
    public void onCancel() {
        onEnd(OnlineManager.CANCEL_CODE);
    }

    private void startOnLineRecognizeActivity(OnlineItem item) {
        // The item is posted sticky so OnLineRecognizeActivity still receives it when it registers
        // in its onCreate, after this post has already happened.
        EventBus.getDefault().postSticky(item);
        Intent intent = new Intent(OnLineEditActivity.this, OnLineRecognizeActivity.class);
        startActivity(intent);
    }

    /**
     * Runs one second later on the main thread. Every code restores the edit layout; only codes
     * other than SUCCESS_CODE and CANCEL_CODE also show the URL error toast.
     */
    private void onEnd(final int code) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case OnlineManager.SUCCESS_CODE:
                        findViewById(R.id.eidtLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.loadLayout).setVisibility(View.GONE);
                        break;

                    case OnlineManager.CANCEL_CODE:
                        findViewById(R.id.eidtLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.loadLayout).setVisibility(View.GONE);
                        break;

                    default:
                        findViewById(R.id.eidtLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.loadLayout).setVisibility(View.GONE);
                        Toasty.custom(OnLineEditActivity.this, R.string.label_online_url_error, null, Toast.LENGTH_SHORT, false).show();
                        break;
                }
            }
        }, 1000);
    }

    /**
     * Per-request flag; true means any further result for that request must be ignored.
     */
    public class Task {
        private boolean cancel;

        public boolean isCancel() {
            return cancel;
        }

        public void setCancel(boolean cancel) {
            this.cancel = cancel;
        }
    }

    /**
     * Builds a temporary WebView only to read the default user agent string, then destroys it at
     * once. Both activities call it from onCreate, so the WebView is created on the main thread.
     */
    public static String getUserAgent(Context context) {
        WebView webView = new WebView(context);
        webView.layout(0, 0, 0, 0);
        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString();
        webView.destroy();
        Log.i("User-Agent", "User-Agent: " + ua);
        return ua;
    }

    @Override
    protected boolean isShowAdWhenEnter() {
        return true;
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return true;
    }
}
