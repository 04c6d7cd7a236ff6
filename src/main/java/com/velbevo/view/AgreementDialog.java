/*
 * Shows a modal agreement dialog whose web view renders HTML taken from a string resource. Its
 * agree and disagree buttons dismiss the dialog and then report the choice to an optional
 * AgreementListener. The constructor inflates the layout, wires the buttons, configures the web
 * view and sizes the window. The HTML is loaded only in show(), once the window is up, and is
 * loaded again on every show.
 */
package com.velbevo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.sylato.UbiaApplication;
import com.velbevo.ysee.R;

public class AgreementDialog extends Dialog {

    private Button disAgreeButton;
    private Button agreeButton;
    private ScrollMonitorWebView webView;
    private TextView infoText;
    private AgreementListener listener;
    
    private String url = "http://www.privacy.example/private/userprivate.asp";
    /**
     * Gate for the agree button. updateAgreeButton sets it to true during construction, so by the
     * time the dialog is shown an agree click is accepted.
     */
    private boolean agreed = false;

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.trans_dialog_style);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.dialog_agreement, null);
        
        disAgreeButton = (Button) rootView.findViewById(R.id.btn_dis_agree);
        agreeButton = (Button) rootView.findViewById(R.id.btn_agree);
        webView = (ScrollMonitorWebView) rootView.findViewById(R.id.web_view);
        infoText = (TextView) rootView.findViewById(R.id.tv_info);
        // The text is cleared. The link movement method lets clickable spans set later respond to
        // taps, and the transparent highlight keeps a tapped link from flashing a background
        // color.
        infoText.setText("");
        
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        infoText.setHighlightColor(Color.TRANSPARENT);
        
        bindListeners();
        setContentView(rootView);
        
        // These run after setContentView, so the window already holds the inflated layout when its
        // height is changed.
        configureWebView();
        adjustHeight();
        updateAgreeButton();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    private void adjustHeight() {
        int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fixes the dialog at 65% of the display height; for example, a 1920 px display gives 1248
        // px, and the cast drops any fraction.
        params.height = (int) (screenHeight * 0.65f);
        getWindow().setAttributes(params);
    }

    private void bindListeners() {
        disAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the listener runs while the dialog is already
                // closing. With a null listener the dialog just closes.
                dismiss();
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while agreed is false.
                if (!agreed) {
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads any followed link in this same web view and returns true, which keeps
                // navigation inside the dialog.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload defers to the base class.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    private void loadAgreement() {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        String htmlContent = UbiaApplication.getInstance().getString(R.string.PrivateNet);
        // Every occurrence of the text line in the resource becomes a closing paragraph tag; for
        // example, aline b becomes a</p> b.
        htmlContent = htmlContent.replace("line", "</p>");
        // With a null base URL and a null history URL, the string is rendered as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }

    private void updateAgreeButton() {
        if (!agreed) {
            agreed = true;
            agreeButton.setTextColor(getContext().getResources().getColor(android.R.color.black));
        }
    }

    @Override
    public void show() {
        super.show();
        // Because loading follows super.show, the content is rebuilt on every show rather than at
        // construction.
        loadAgreement();
    }

    public interface AgreementListener {
        void onAgree();
        void onDisagree();
    }
}
