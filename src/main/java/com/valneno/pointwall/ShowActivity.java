/*
 * Hosts the offer-wall screen: a WebView that loads index.html unpacked from the bundled
 * android.zip asset into the app's files directory. A progress bar and a hidden network-error
 * panel share the same container. onCreate builds the views, registers a package receiver,
 * extracts the assets, starts a network check, then wires the JavaScript bridges and loads the
 * page, so the files exist before loading. Static handlers and the static context let other
 * classes, such as the listen service, reach the screen. The per-instance mHandler receives
 * messages from the bridges.
 */
package com.valneno.pointwall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneno.pointwall.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

public class ShowActivity extends Activity {
    /**
     * Message code sent by JsCallAndroid.showHash.
     */
    public final static int ENDURL = 11;
    public static Context ctx;
    /**
     * Created when the class is loaded, so AppStartListenService can post to it even before any
     * ShowActivity exists.
     */
    public static  Handler mUiHandler = new MainHandler();
    public static  Handler updatestate = new UpdateStateHandler();
    public static  QEarnNotifier qumiNotifier;
    static WebView webView;
    /**
     * While this is 1, the back key skips WebView history and falls through to the default
     * handling.
     */
    int pageState = 1;
    String appDir = "";
    private String androidDir = "";
    String indexUrl = "";
    LinearLayout contentLayout;
    boolean errorShown = false;
    ProgressBar progressBar;
    Handler mHandler = new ShowHandler(this);
    private PackageReceiver packageReceiver;

    public static Context getCtx() {
        return ctx;
    }

    protected static void startInitThread() {
        new InitThread().start();
    }
    /**
     * 填加内容
     */

    final View createContentView(Context contex) {
    	  // Children of a RelativeLayout draw in the order they are added. The error panel is
    	  // added first, then the WebView, then the progress bar, so the spinner sits on top and
    	  // the panel underneath. FILL_PARENT is the same constant as MATCH_PARENT.
    	  RelativeLayout container = new RelativeLayout(contex);
          container.setBackgroundColor(Color.WHITE);
          RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.FILL_PARENT,
                  RelativeLayout.LayoutParams.FILL_PARENT);
          container.setLayoutParams(containerParams);
          progressBar = new ProgressBar(contex);
          RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.WRAP_CONTENT,
                  RelativeLayout.LayoutParams.WRAP_CONTENT);
          progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
          webView = new WebView(contex);
          RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.FILL_PARENT,
                  RelativeLayout.LayoutParams.FILL_PARENT);

          contentLayout = new LinearLayout(contex);
          contentLayout.setOrientation(LinearLayout.VERTICAL);
          contentLayout.setGravity(Gravity.CENTER);
          LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.FILL_PARENT,
                  LinearLayout.LayoutParams.FILL_PARENT);
          container.addView(contentLayout, contentParams);

          ImageView image = new ImageView(contex);
          LinearLayout.LayoutParams imageP = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT);

          TextView te = new TextView(contex);
          te.setText("亲，你的网络有异常哦！");
          te.setTextSize(20);
          te.setTextColor(Color.GRAY);
          LinearLayout.LayoutParams textp = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          textp.setMargins(0, 40, 0, 0);

          Button rep = new Button(contex);
          rep.setText("重新加载");
          rep.setTextSize(20);
          rep.setTextColor(Color.WHITE);
          rep.setBackgroundColor(Color.rgb(0x33, 0xB5, 0xE5));
          rep.setPadding(50,20,50,20);
          LinearLayout.LayoutParams repp = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          repp.setMargins(0, 40, 0, 0);

          contentLayout.addView(image, imageP);
          contentLayout.addView(te, textp);
          contentLayout.addView(rep, repp);

          container.addView(webView, webParams);
          container.addView(progressBar, progressParams);

          // The error panel starts hidden; the reload button's listener is bound to this activity.
          contentLayout.setVisibility(View.GONE);
          webView.setVisibility(View.VISIBLE);
       
          rep.setOnClickListener(new ButtonClickListener(this));
          return container;
    }

    final void startCheckThread() {
        new NetworkCheckThread(this).start();

    }

    final void extractAssets() {
        // Extraction is skipped whenever androidDir exists. Otherwise the asset is copied to
        // appDir/android.zip, unless that file is already present, and unzipped into appDir.
        // indexUrl therefore resolves only if the archive contains android/index.html. A failed
        // copy leaves no zip, and unzip's IOException is caught.
        if (!new File(this.androidDir).exists()) {
            File file = new File(this.appDir + "android.zip");
            File file1 = new File(this.appDir);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            if (!file.exists()) {
                try {
                    ZipUtils.writeStream(this.getAssets().open(
                            "android.zip"),
                            file.toString());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                ZipUtils.unzip(file, file1.toString());
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * JavaScript and the bridges must be set before loadUrl for the page to call them. The same
     * JsCallAndroid class is exposed as both "index" and "feedback", and both objects post to
     * mHandler.
     */
    @SuppressLint("NewApi")
    final void show() {
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.addJavascriptInterface(new JsCallAndroid(this, mHandler),
                "index");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsCallAndroid(this, mHandler),
                "feedback");
        this.webView.addJavascriptInterface(new ControlInterface(this),
                "control");
        this.webView.setWebViewClient(new WebViewClientImpl(this));
        this.webView.setWebChromeClient(new WebChromeClientImpl(this));
        this.webView.loadUrl(this.indexUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; window features cannot be requested once content has
        // been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        this.appDir = this.getFilesDir().getPath()
                        + File.separator;
        this.androidDir = this.appDir + "android/";
        this.indexUrl = "file://" + this.androidDir + "index.html";
        packageReceiver = new PackageReceiver(this);
        this.setContentView(this.createContentView(this));
        // Copies the listener that QSdkManager.showOffers stored before starting this activity.
        qumiNotifier = PointsManager.notifier;
        IntentFilter packageFilter = new IntentFilter(
                "android.intent.action.PACKAGE_INSTALL");
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        packageFilter.addDataScheme("package");
        this.registerReceiver(packageReceiver, packageFilter);
        extractAssets();
        startCheckThread();
        this.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is always created in onCreate, so this unregisters the one registered
        // there.
        if (packageReceiver != null)
            this.unregisterReceiver(packageReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Outside pageState 1, back moves through WebView history while there is any;
            // otherwise the activity handles it normally.
            if (pageState != 1) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
