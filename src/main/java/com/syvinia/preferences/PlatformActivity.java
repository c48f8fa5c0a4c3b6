/*
 * Shows a web page in a WebView, using the "url" and "title" extras of the launching intent.
 * Before loading, getEncryptMsg adds a query parameter "v" to the URL, holding an RSA-encrypted
 * JSON of the saved uid, token, a timestamp and a fixed game id. When the page asks for a file,
 * the WebChromeClient starts an image picker and keeps the pending callback: uploadMessage on
 * Android 5.0 and later, mUploadMessage for the older openFileChooser overloads. onActivityResult
 * hands the chosen file to that callback and clears it. The home button finishes the activity.
 */
package com.syvinia.preferences;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import generalClass.GameSDK;
import generalClass.MResource;

import icf.Json;
import icf.rsa;
import icf.tools;

import java.util.HashMap;

public class PlatformActivity extends AppCompatActivity {
    private WebView webview;
    private String title = "";
    /**
     * Single-URI upload callback, set by the openFileChooser overloads and answered in the pre-5.0
     * branch of onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI upload callback, set by onShowFileChooser; non-null while a picker started with
     * REQUEST_SELECT_FILE is open.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * The two request codes tell onActivityResult which callback path started the picker.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Rebuilt on each getEncryptMsg call; holds only the "v" entry.
     */
    private HashMap<String, String> interfaceQuery;
    private HashMap<String, String> interfaceQuery2;

    public GameSDK getGameSDK() {
        return GameSDK.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplication(), "layout", "pref_charge"));
        final Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        // JavaScript is on; wide viewport plus overview mode make the page fit the screen width;
        // file URLs are blocked while content URIs are allowed.
        webview = findViewById(MResource.getIdByName(getApplicationContext(), "id", "webview"));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAllowContentAccess(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ("cancel://".equals(url)) {
                    finish();
                }

                view.loadUrl(url);
                return false;
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            // The openFileChooser overloads carry no @Override because they are not part of the
            // public WebChromeClient API; older WebView versions call them by signature.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A picker request still open from before is answered with null before being
                // replaced, so only one callback is pending at a time.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The intent is built from the page's request but always limited to images.
                    Intent intent = fileChooserParams.createIntent();
                    intent.setType("image/*");

                    try {
                        startActivityForResult(intent, REQUEST_SELECT_FILE);
                    } catch (ActivityNotFoundException e) {
                        // With no app to handle the intent the callback is dropped and false is
                        // returned, so the WebView does not wait for a result.
                        uploadMessage = null;
                        Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    // Returning true means this activity now owns the callback until
                    // onActivityResult answers it.
                    return true;
                }

                return false;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });

        // The page is requested with the encrypted "v" parameter already attached.
        webview.loadUrl(getEncryptMsg(url));
        try {
            // getSupportActionBar returns null under a theme with no action bar; the resulting
            // exception is caught and only logged.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            Log.d("DEBUG_MSG", "cannot render action bar");
        }
    }

    /**
     * Creates a new rsa instance and calls initKey on every call. The map {mgoUid, token, time,
     * gameId:"h5"} is JSON-encoded and encrypted, and the result goes into interfaceQuery as "v".
     * tools.mapToUrl then combines _url with that map.
     */
    public String getEncryptMsg(String _url) {
        rsa rsa = new rsa();
        rsa.initKey();
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("mgoUid", getGameSDK().getSaveData("uid"));
        postData.put("token", getGameSDK().getSaveData("token"));
        postData.put("time", getGameSDK().getTimeStamp());
        postData.put("gameId", "h5");
        String encryptData = rsa.encrypt(Json.json_encode(postData));

        interfaceQuery = new HashMap<>();
        interfaceQuery.put("v", encryptData);
        return tools.mapToUrl(_url, interfaceQuery);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume from the title extra read in onCreate.
        setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow closes this screen instead of going to a parent activity.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The branch is chosen by the SDK level, matching which callback path opened the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android 5.0+
            if (requestCode != REQUEST_SELECT_FILE) {
                return;
            }

            if (uploadMessage == null) {
                return;
            }

            // parseResult turns the result into a URI array, or null when the picker was
            // cancelled; the callback is cleared afterwards so it is answered only once.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        } else { // Android 4.4 -
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }

                Uri result = null;
                // A cancelled pick or a missing intent delivers null, so the page still gets an
                // answer.
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }

                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                // On older versions any other request code only shows a toast.
                Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
    }
}
