/*
 * Loads one fixed web page into a WebView, sending the "ccid" extra as an "iccid" request header
 * and showing the same ccid as the screen title. The back area closes the screen.
 */
package com.velbevo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backView;
    private WebView webView;
    private String pageTitle;
    private String ccid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Bundle bundle=getIntent().getExtras();
        // Without extras both fields stay null.
        if(bundle!=null){
            ccid = bundle.getString("ccid");
            pageTitle = bundle.getString("title");
        }

        initViews();
    }


    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        // String concatenation shows the text "null" when no ccid was passed.
        titleView.setText(""+ccid);
        titleView.setVisibility(View.VISIBLE);
        backView.setImageResource(R.drawable.selector_back_img);
        backView.setVisibility(View.VISIBLE);

        findViewById(R.id.left_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        webView = (WebView) findViewById(R.id.webview);
        
        // Used to decode pages that do not declare their own character set.
        webView.getSettings().setDefaultTextEncodingName("utf-8") ;

        String url = Uri.parse("https://pay.camvendor.example/card/cardApp.html").toString();
        AppLog.logDebugSimple("content_url>>>>>>str:"+url);
        Map<String,String> header = new HashMap<String,String>();
        header.put("iccid", ccid);
        // The extra header accompanies this initial page request.
        webView.loadUrl(url,header);//带一个header
    }
}
